/*
 * Shows one zoomable PhotoView per Photo and loads each picture only from its local path, since no
 * request URL is given. Pages start with a loading drawable and load at about 1.25 times the
 * screen size, without memory or disk caching. They end with the orientation-corrected bitmap, or
 * a default drawable on error. getItemPosition returns POSITION_NONE, so notifyDataSetChanged
 * rebuilds every page.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.util.photo.Photo;

import java.util.List;

import app.image.BitmapUtils;
import app.device.DensityUtil;
import app.image.ImageLoadSize;
import app.image.ImageLoader2;
import app.image.ImageRequest;
import app.image.LoadListener;
import app.image.ScaleType;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AppPicPreviewAdapter extends PagerAdapter{

    /**
     * Held by reference: the page count and each page's file path come straight from this list.
     */
    private List<Photo> photos;

    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;

    public AppPicPreviewAdapter(Context context, List<Photo> photos){
        this.photos = photos;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position){
        Context context = container.getContext();
        final PhotoView photoView = new PhotoView(context);
        photoView.setImageResource(R.drawable.ic_loading_pic);
        String file = photos.get(position).getPath();
        // A null URL leaves the local file as the only source named in the request.
        String reqUrl = null;
        ImageRequest.Builder builder = new ImageRequest.Builder(file, reqUrl);
        builder.setCacheInMemory(false);
        builder.setCacheOnDisk(false);
        // Example: a 720 by 1280 screen gives a 900 by 1600 bound.
        builder.setLoadSize(new ImageLoadSize((int) (DensityUtil.getScreenWidth() * 1.25), (int) (DensityUtil.getScreenHeight() * 1.25), ScaleType.CENTER_INSIDE));
        ImageLoader2.getInstance().createLoadTask(builder.build(), new LoadListener.EmptyLoadListener(){
            @Override
            public void onError(String errorMsg){
                photoView.setImageResource(R.drawable.ic_default_pic);
            }

            // The size and null checks skip the rotation when the position no longer holds a Photo
            // in the list.
            @Override
            public void onLoaded(LoadListener.Source source, Bitmap bitmap){
                // Rotate the decoded picture according to the local file's orientation
                if(photos.size() > position && photos.get(position) != null){
                    bitmap = BitmapUtils.correctOrientation(bitmap, photos.get(position).getPath());
                }
                photoView.setImageBitmap(bitmap);
            }
        });
        if(photoTapListener != null){
            photoView.setOnPhotoTapListener(photoTapListener);
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // The object is the PhotoView returned by instantiateItem, so removing it detaches that
        // page.
        container.removeView((View) object);
    }

    @Override
    public int getCount(){
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        return view == object;
    }
}
