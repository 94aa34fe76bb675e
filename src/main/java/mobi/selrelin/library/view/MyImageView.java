/*
 * Loads an image from an HTTP URL into the view. setImageURL does the request on a new thread, and
 * the result is passed through a Handler to the thread that created the view, which sets the
 * bitmap or shows a toast for a server or network error.
 */
package mobi.selrelin.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyImageView extends AppCompatImageView {

    public static final int MSG_IMAGE_LOADED = 1;//图片加载完成
    public static final int MSG_NETWORK_ERROR = 2;//网络请求失败
    public static final int MSG_SERVER_ERROR = 3;//服务器发生错误
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, normally
     * the UI thread. That is why setImageBitmap and Toast can run in handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_IMAGE_LOADED:
                    Bitmap bitmap= (Bitmap) msg.obj;
                    setImageBitmap(bitmap);
                    break;
                case MSG_NETWORK_ERROR:
                    Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SERVER_ERROR:
                    Toast.makeText(getContext(), "服务器发生错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 联网获取图片
     * @param url
     */
    public void setImageURL(final String url){
        // Each call starts its own thread, so if calls overlap, whichever request finishes last
        // sets the image.
        new Thread(){
            @Override
            public void run() {
                try {
                    HttpURLConnection connection= (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);
                    int code=connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in=connection.getInputStream();
                        // BitmapFactory.decodeStream returns null for data it cannot decode. That
                        // null is still sent as MSG_IMAGE_LOADED and passed to setImageBitmap.
                        Bitmap bitmap= BitmapFactory.decodeStream(in);
                        Message msg= Message.obtain();
                        msg.obj=bitmap;
                        msg.what=MSG_IMAGE_LOADED;
                        handler.sendMessage(msg);
                        in.close();
                    }else{
                        // Any status other than 200 counts as a server error. Timeouts and other
                        // IOExceptions go to the network-error branch below.
                        handler.sendEmptyMessage(MSG_SERVER_ERROR);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        }.start();
    }
}
