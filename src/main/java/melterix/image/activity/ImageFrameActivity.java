/*
 * Lets the user place the session's image in a mask picked from several mask groups, in one of two
 * modes. onCreate highlights the kalp group, shows its mask bar, selects R.mipmap.vm_kalp_1 in
 * mode 1 and applies it. The public handlers take the clicked View: pictureMaskFormatChanged
 * switches group, pictureMaskChanged picks a mask and maskTransparencyChanged picks a mode.
 * Applying shows a blocking progress dialog and runs ImageFrameApplyTask, built with this
 * activity, on a new thread. OK saves the session result and opens the editor; cancel opens it
 * without saving.
 */
package melterix.image.activity;

import app.melterix.R;
import aaaee.melterix.image.bitmap.ImageSession;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.support.v7.a.u;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageFrameActivity extends u implements View.OnClickListener {
    static int frameSize = 1080;

    ImageView pictureView;
    /**
     * Mipmap id of the chosen mask; with maskMode it describes the current choice and must be set
     * before applyMask runs.
     */
    int maskResId;
    /**
     * 1 after the transparent control was chosen, 2 after the frame control; onCreate starts at 1.
     */
    int maskMode;

    LinearLayout frameLayout;
    LinearLayout transparentLayout;
    ProgressDialog progressDialog;
    Context context;

    private void applyMask() {
        progressDialog.show();

        new Thread( new ImageFrameApplyTask( this ) ).start();
    }

    private void saveAndOpenEditor() {
        ImageSession.getInstance().saveResult(this, null);
        Intent intent = new Intent(this, ImageEditorActivity.class);
        startActivity(intent);
    }

    private void returnToEditor() {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        startActivity(intent);
    }

    /**
     * Hides all four mask bars and gives all four group layouts the unselected colour; callers
     * then show and highlight a single group.
     */
    public void hideAllMaskBars() {
        this.findViewById(R.id.vm_yuvarlak_mask_bar).setVisibility(View.GONE);
        this.findViewById(R.id.vm_bulut_mask_bar).setVisibility(View.GONE);
        this.findViewById(R.id.vm_kalp_mask_bar).setVisibility(View.GONE);
        this.findViewById(R.id.vm_konusmabalonu_mask_bar).setVisibility(View.GONE);

        this.findViewById(R.id.create_masked_kalp_layout).setBackgroundColor( getResources().getColor( R.color.frameIconBackground ) );
        this.findViewById(R.id.create_masked_bulut_layout).setBackgroundColor(getResources().getColor(R.color.frameIconBackground));
        this.findViewById(R.id.create_masked_konusmabalonu_layout).setBackgroundColor(getResources().getColor(R.color.frameIconBackground));
        this.findViewById(R.id.create_masked_yuvarlak_layout).setBackgroundColor(getResources().getColor(R.color.frameIconBackground));
    }

    /**
     * Plays the fade on the control, records the mode, moves the highlight between the two mode
     * layouts and applies the current mask again. An id other than transparent or frame changes
     * neither mode nor highlight, yet still re-applies.
     */
    public void maskTransparencyChanged( View v ) {
        v.startAnimation( AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fade_in ) );
        
        switch ( v.getId() ) {
            case R.id.transparent:
                maskMode = 1;
                transparentLayout.setBackgroundColor(getResources().getColor(R.color.frameIconSelectedBackground));
                frameLayout.setBackgroundColor(getResources().getColor(R.color.frameIconBackground));
                break;
            case R.id.frame:
                maskMode = 2;
                transparentLayout.setBackgroundColor(getResources().getColor(R.color.frameIconBackground));
                frameLayout.setBackgroundColor(getResources().getColor(R.color.frameIconSelectedBackground));
                break;
        }

        this.applyMask();
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_button:
                this.saveAndOpenEditor();
                break;
            case R.id.cancel_button:
                this.returnToEditor();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_frame_activity);

        m().a(true);
        m().a( new ColorDrawable(getResources().getColor(R.color.menuheadercolor)) );

        context = this;

        hideAllMaskBars();

        this.findViewById(R.id.create_masked_kalp_layout).setBackgroundColor(getResources().getColor( R.color.frameIconSelectedBackground ));
        this.findViewById(R.id.vm_kalp_mask_bar).setVisibility(View.VISIBLE);

        maskResId = R.mipmap.vm_kalp_1;
        maskMode = 1;

        pictureView = this.findViewById(R.id.picture);

        progressDialog = new ProgressDialog( this );
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.processing_image));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        this.applyMask();

        // Mode 1 is the starting mode, so the transparent layout starts highlighted to match.
        frameLayout = this.findViewById(R.id.frame_layout);
        transparentLayout = this.findViewById(R.id.transparent_layout);
        transparentLayout.setBackgroundColor(getResources().getColor(R.color.frameIconSelectedBackground));
        frameLayout.setBackgroundColor(getResources().getColor(R.color.frameIconBackground));
    }

    /**
     * Example: a resource name aaaee.melterix:id/vm_kalp_1_button loses both parts and becomes
     * vm_kalp_1, the mask onCreate starts with. getIdentifier returns 0 when no mipmap has that
     * name, and the new value is applied right away.
     */
    public void pictureMaskChanged( View v ) {
        v.startAnimation( AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fade_in ) );
        
        // The mask drawable shares its name with the clicked button's id, minus the "_button" suffix
        String maskName = v.getResources().getResourceName(v.getId()).replace("_button", "").replace("aaaee.melterix:id/","");
        maskResId = getResources().getIdentifier( maskName, "mipmap", getPackageName() );
        this.applyMask();
    }

    /**
     * Keeps the package:type/ prefix, so aaaee.melterix:id/vm_kalp_button becomes
     * aaaee.melterix:id/vm_kalp_mask_bar, which getIdentifier resolves as a fully qualified name.
     * After hiding every bar it shows that one and highlights the button's parent layout.
     * Switching group does not change maskResId or re-apply anything.
     */
    public void pictureMaskFormatChanged( View v ) {
        LinearLayout parentLayout = (LinearLayout) v.getParent();
        parentLayout.startAnimation( AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fade_in ) );
        
        String maskFormat = v.getResources().getResourceName(v.getId()).replace("_button", "");

        this.hideAllMaskBars();

        View maskBar = this.findViewById( getResources().getIdentifier( maskFormat + "_mask_bar", "id", getPackageName() ) );
        maskBar.setVisibility(View.VISIBLE);

        parentLayout.setBackgroundColor(getResources().getColor(R.color.frameIconSelectedBackground));
    }

}
