/*
 * Shows one zoomable PhotoView per page for pictures kept as two parallel lists, with a local file
 * path and a server path at the same index. Each page starts with a loading drawable and asks
 * ImageLoader2 for the picture at about 1.25 times the screen size, with memory and disk caching
 * off. It then shows the orientation-corrected bitmap, or a default drawable on error. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes the pager rebuild its
 * pages, and that is how a newly set tap listener reaches pages already shown.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.velmeria.doctor.R;

import java.util.ArrayList;

import app.image.BitmapUtils;
import app.device.DensityUtil;
import app.device.Logger2;
import app.image.ImageLoadSize;
import app.image.ImageLoader2;
import app.image.ImageRequest;
import app.image.LoadListener;
import app.image.ScaleType;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AppPicBrowseAdapter extends PagerAdapter{

    private final String tag = AppPicBrowseAdapter.class.getSimpleName();
    /**
     * Must stay the same length as localPaths, because instantiateItem reads both lists at the
     * same position.
     */
    private ArrayList<String> serverPaths;

    private ArrayList<String> localPaths;

    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;

    public AppPicBrowseAdapter(Context context, ArrayList<String> localList, ArrayList<String> serverList){
        this.localPaths = localList;
        this.serverPaths = serverList;
    }

    /**
     * Appends to both lists together so their indices stay aligned; it does not call
     * notifyDataSetChanged itself.
     */
    public void addPaths(String localPath, String serverPath){
        localPaths.add(localPath);
        serverPaths.add(serverPath);
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position){
        Context context = container.getContext();
        final PhotoView photoView = new PhotoView(context);
        photoView.setImageResource(R.drawable.ic_loading_pic);
        Logger2.log(tag, tag + "->本地文件路径:" + localPaths.get(position) + ",服务器路径:" + serverPaths.get(position));

        String file = localPaths.get(position);
        String reqUrl = serverPaths.get(position);
        ImageRequest.Builder builder = new ImageRequest.Builder(file, reqUrl);
        builder.setCacheInMemory(false);
        builder.setCacheOnDisk(false);
        // Example: on a 1080 by 1920 screen the requested bound is 1350 by 2400, scaled with
        // CENTER_INSIDE.
        builder.setLoadSize(new ImageLoadSize((int) (DensityUtil.getScreenWidth() * 1.25), (int) (DensityUtil.getScreenHeight() * 1.25), ScaleType.CENTER_INSIDE));
        ImageLoader2.getInstance().createLoadTask(builder.build(), new LoadListener.EmptyLoadListener(){
            @Override
            public void onError(String errorMsg){
                photoView.setImageResource(R.drawable.ic_default_pic);
            }

            // The size and null checks skip the rotation when the position no longer holds a local
            // path in the list.
            @Override
            public void onLoaded(LoadListener.Source source, Bitmap bitmap){
                // Rotate the decoded picture according to the local file's orientation
                if(localPaths.size() > position && localPaths.get(position) != null){
                    bitmap = BitmapUtils.correctOrientation(bitmap, localPaths.get(position));
                }
                photoView.setImageBitmap(bitmap);
            }
        });
        // Only a listener set before this page was created gets attached here; existing pages pick
        // up a new one through the rebuild that setPhotoTapListener triggers.
        if(photoTapListener != null){
            photoView.setOnPhotoTapListener(photoTapListener);
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    public void setPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener photoTapListener){
        this.photoTapListener = photoTapListener;
        // With POSITION_NONE, this call destroys and recreates every page, so each page gets the
        // new listener.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }

    @Override
    public int getCount(){
        // The page count follows localPaths only.
        return localPaths.size();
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
