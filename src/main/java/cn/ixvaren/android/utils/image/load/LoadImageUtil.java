package cn.ixvaren.android.utils.image.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.ixvaren.R;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.java.utils.StringUtil;

import okhttp3.Response;

/**
 * Shows an image given by a uri in an ImageView: PREFIX_DRAWABLE + a drawable id shows that
 * resource; an http(s) address shows loadingRes while it is fetched off the main thread, then the
 * picture, or failRes when the fetch fails; an empty or any other uri shows failRes.
 */
public class LoadImageUtil {

    public static final String PREFIX_DRAWABLE = "drawable://";

    public static void loadImage(Context context, String uri, int loadingRes, int failRes, ImageView imageView) {
        // The uri is kept on the view, so a recycled list cell shows only its latest image.
        imageView.setTag(R.id.load_image_uri, uri);

        if (StringUtil.isEmpty(uri)) {
            imageView.setImageResource(failRes);
        } else if (uri.startsWith(PREFIX_DRAWABLE)) {
            imageView.setImageResource(Integer.parseInt(uri.substring(PREFIX_DRAWABLE.length())));
        } else if (StringUtil.isUrl(uri)) {
            imageView.setImageResource(loadingRes);
            new FetchTask(uri, failRes, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            imageView.setImageResource(failRes);
        }
    }

    private static class FetchTask extends AsyncTask<Void, Void, Bitmap> {
        private final String uri;
        private final int failRes;
        private final ImageView imageView;

        FetchTask(String uri, int failRes, ImageView imageView) {
            this.uri = uri;
            this.failRes = failRes;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                Response response = HttpUtil.get(null, uri, null);
                try {
                    if (!response.isSuccessful()) {
                        return null;
                    }
                    return BitmapFactory.decodeStream(response.body().byteStream());
                } finally {
                    response.close();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (!uri.equals(imageView.getTag(R.id.load_image_uri))) {
                return;
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(failRes);
            }
        }
    }
}
