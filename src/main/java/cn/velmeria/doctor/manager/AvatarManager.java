/*
 * Shows a user's avatar in an AsyncImageView. DisplayParams collects the user id, token, target
 * view and drawables through chained setters, and displayAvatar applies them. displayAvatar sets
 * the loading and failure drawables and, optionally, a circular crop. It then asks the view to
 * load from a local file named after the user id and token, passing a file-server URL built from
 * the same two values.
 */
package cn.velmeria.doctor.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.image.LoadListener;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.util.imageloader.view.BitmapProcessor;
import cn.velmeria.doctor.util.imageloader.view.CircleBitmapDrawable;

/**
 * 用户头像：按用户 id 和头像 token 从文件服务器（3001）下载到本地头像目录，再显示。
 */
public class AvatarManager extends BaseManager {

    public static class DisplayParams {
        private int userId;
        private String avatarToken;
        private AsyncImageView avatarView;
        /**
         * By default both the loading and the failure image are the default doctor avatar, the
         * image is round, and visibility is left alone.
         */
        private int loadingAvatar = R.drawable.ic_doctor_default_avatar;
        private int failedAvatar = R.drawable.ic_doctor_default_avatar;
        private boolean isRound = true;
        private boolean isVisualize;

        public DisplayParams setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public DisplayParams setAvatarToken(String avatarToken) {
            this.avatarToken = avatarToken;
            return this;
        }

        public DisplayParams setAvatarView(AsyncImageView avatarView) {
            this.avatarView = avatarView;
            return this;
        }

        public DisplayParams setLoadingAvatar(int loadingAvatar) {
            this.loadingAvatar = loadingAvatar;
            return this;
        }

        public DisplayParams setFailedAvatar(int failedAvatar) {
            this.failedAvatar = failedAvatar;
            return this;
        }

        public DisplayParams setIsRound(boolean isRound) {
            this.isRound = isRound;
            return this;
        }

        /** 显示时同时把头像控件设为可见 */
        public DisplayParams setIsVisualize(boolean isVisualize) {
            this.isVisualize = isVisualize;
            return this;
        }
    }

    public AvatarManager(AppApplication app) {
        super(app);
    }

    public void displayAvatar(final DisplayParams params) {
        AsyncImageView view = params.avatarView;
        // Without a target view nothing is set or loaded.
        if (view == null) {
            return;
        }
        // Visibility is only ever forced to VISIBLE here, never hidden.
        if (params.isVisualize) {
            view.setVisibility(View.VISIBLE);
        }
        view.setImageLoadingDrawable(mApp.getResources().getDrawable(params.loadingAvatar));
        view.setImageLoadFailedDrawable(mApp.getResources().getDrawable(params.failedAvatar));
        // When isRound is false, null is passed as the processor; otherwise each loaded bitmap is
        // wrapped in a CircleBitmapDrawable.
        view.setImageProcesser(!params.isRound ? null : new BitmapProcessor() {
            @Override
            public Drawable onProcessImage(LoadListener.Source from, Bitmap bitmap) {
                return new CircleBitmapDrawable(bitmap, false);
            }
        });
        // A null or empty token becomes "0". userId 57 with token null gives file "57_0" and URL
        // service3001Url + "0/0/57"; token "ab12" gives "57_ab12" and "0/ab12/57".
        String token = params.avatarToken == null || params.avatarToken.isEmpty() ? "0" : params.avatarToken;
        String fileName = params.userId + "_" + token;
        view.loadImage(SdManager.getInstance().getAppointAvatarFilePath(fileName),
                ServerConfig.service3001Url + "0/" + token + "/" + params.userId);
    }
}
