package melterix.gif;

import app.melterix.MenuActivity;
import app.melterix.R;
import aaaee.video2me.gif.library.GifMovieView;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * Hub screen for the current GIF: plays it and opens each GIF tool.
 */
public class GifEditorActivity extends android.support.v7.a.u {

    private static GifInfo gifInfo;

    private GifMovieView movieView;

    /**
     * Reads the GIF at path; every GIF tool works on it afterwards.
     */
    public static void setGifPath(String path) {
        gifInfo = new GifInfo(path);
    }

    public static GifInfo getGifInfo() {
        return gifInfo;
    }

    private void openActivity(Class activityClass) {
        // Stops the animation before the tool activity starts.
        movieView.a();
        startActivity(new Intent(this, activityClass));
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    /**
     * Expects every button handled here to sit directly in a LinearLayout.
     */
    public void onClick(View view) {
        LinearLayout layout = (LinearLayout) view.getParent();
        layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        switch (view.getId()) {
            case R.id.resize_button:
                openActivity(GifResizeActivity.class);
                break;
            case R.id.rotate_button:
                openActivity(GifRotateActivity.class);
                break;
            case R.id.capture_button:
                openActivity(GifImageCaptureActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_editor_activity);

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

        movieView = findViewById(R.id.gif_editor_view);

        // With no GIF set the user is sent to the menu; this activity itself is not finished.
        if (gifInfo == null) {
            startActivity(new Intent(this, MenuActivity.class));
        } else {
            movieView.a(gifInfo.getGif());
        }
    }

    @Override
    protected void onDestroy() {
        movieView.a();
        super.onDestroy();
    }
}
