/*
 * Lets the user write a caption over a still frame of the source video, pick a Roboto font found
 * in the system font folder and a pixel size, see a preview, and then render the caption into the
 * video. onCreate fills both spinners, sets fontName and textSize to their selected entries and
 * draws the first preview. The listener objects are built with this activity. renderText and
 * runProcessing both read fontName and textSize and both centre the text near 85% of the frame
 * height. onCreate returns to MenuActivity at once when no source path or source info is loaded.
 */
package aaaee.video2me.video;

import app.melterix.MenuActivity;
import app.melterix.R;
import app.melterix.video.AbstractVideoActivity;
import melterix.util.VideoEditorUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoTextActivity extends AbstractVideoActivity {

    ImageView imageView;

    EditText textField;

    View bottomBar;

    /**
     * onCreate selects this font in the spinner when it is found. Otherwise the first listed font
     * is selected.
     */
    static String defaultFont = "Roboto-Regular";

    String fontName = defaultFont;

    List fontNames;

    private Spinner fontSpinner;

    List<String> sizeLabels;

    private Spinner sizeSpinner;

    int textSize;

    /**
     * onCreate replaces this with the frame height divided by 20, so a 720-pixel-high frame gives
     * 36.
     */
    int baseSize = 20;

    @Override
    public int getExtraProgress() {
        return 200;
    }

    @Override
    public void onProcessStarted() {
    }

    @Override
    public void runProcessing() {
        // The fourth-from-last argument is the y position: for a 720-pixel frame and textSize 36
        // it is 612 - 18 = 594.
        progressDialog.setProgress( 100 );
        // the caption is centred at 85% of the frame height
        VideoEditorUtil.addText( this, progressDialog, this, getExtraProgress(), VideoEditorUtil.getSourcePath(), VideoEditorUtil.getSourceInfo().getFrame().getHeight() / 10, fontPath(), textField.getText().toString().trim(), textSize, Float.valueOf( Float.valueOf( VideoEditorUtil.getSourceInfo().getFrame().getHeight() ) * 0.85f ).intValue() - textSize / 2 );
    }

    @Override
    public VideoView getVideoView() {
        return null;
    }

    final void renderText( String text, float textSize, String fontPath ) {

        Bitmap bitmap = Bitmap.createBitmap( VideoEditorUtil.getSourceInfo().getFrame() );
        Canvas canvas = new Canvas( bitmap );

        // translucent band behind the text, from 80% to 90% of the height
        Paint backPaint = new Paint();
        backPaint.setColor( Color.BLACK );
        backPaint.setAlpha( 125 );
        backPaint.setStyle( Paint.Style.FILL );
        // For a 720-pixel-high frame the band runs from y 576 to 648, so the 85% text line at 612
        // sits in its middle.
        Float bandTop = Float.valueOf( bitmap.getHeight() ) * 0.8f;
        Float bandBottom = Float.valueOf( bitmap.getHeight() ) * 0.9f;
        canvas.drawRect( 0, bandTop.intValue(), bitmap.getWidth(), bandBottom.intValue(), backPaint );

        Paint paint = new Paint();
        paint.setColor( Color.WHITE );
        paint.setTextSize( textSize );
        paint.setTextAlign( Paint.Align.CENTER );
        paint.setTypeface( Typeface.createFromFile( fontPath ) );
        Float midY = Float.valueOf( bitmap.getHeight() ) * 0.85f;
        // ascent is negative, so subtracting half of descent plus ascent puts the baseline where
        // the glyphs are centred vertically on midY. Align.CENTER with x at half the width centres
        // them horizontally.
        canvas.drawText( text, bitmap.getWidth() / 2, midY.intValue() - ( ( paint.descent() + paint.ascent() ) / 2 ), paint );
        imageView.setImageBitmap( bitmap );
    }

    final String fontPath() {
        // The spinner entries have ".ttf" removed, so this rebuilds the file name inside the
        // folder that onCreate listed.
        return "/system/fonts/" + fontName + ".ttf";
    }

    boolean backPending = true;

    @Override
    public void onBackPressed() {
        // While backPending is true, pressing back calls bb.a instead of closing. The flag is set
        // back to true before the normal back handling runs.
        if( !backPending ) {
            backPending = true;
            super.onBackPressed();
        }
        else {
            bb.a( this );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        setContentView( R.layout.video_text_activity );

        // Without a loaded source, the frame-based sizes and the preview below could not be
        // computed.
        if( null == VideoEditorUtil.getSourcePath() || null == VideoEditorUtil.getSourceInfo() ){
            startActivity( new Intent( this, MenuActivity.class ) );
            return;
        }

        setupPlayer( this, false, false, false );

        imageView = findViewById( R.id.text_image_view );

        textField = findViewById( R.id.write_text );
        textField.addTextChangedListener( new TextChangeWatcher( this ) );

        bottomBar = findViewById( R.id.bottom_bar_ref );
        textField.setOnClickListener( new TextClickListener( this ) );

        textField.setOnEditorActionListener( new TextEditorActionListener( this ) );

        fontSpinner = findViewById( R.id.font_spinner );

        fontNames = new ArrayList();

        int fontIndex = 0;

        int defaultIndex = 0;

        // Only names that contain "roboto" in any case are kept. fontIndex counts only the kept
        // names, so defaultIndex matches the adapter position.
        for( String name : new File( "/system/fonts" ).list() ){
            if( name.toLowerCase().contains( "roboto" ) ){
                String beautifiedFontInnerName = name.replace( ".ttf", "" );
                fontNames.add( beautifiedFontInnerName );
                if( 0 == defaultIndex && beautifiedFontInnerName.equals( defaultFont ) ) {
                    defaultIndex = fontIndex;
                }
                fontIndex++;
            }
        }

        ArrayAdapter fontAdapter = new ArrayAdapter( this, android.R.layout.simple_spinner_item, fontNames );
        fontAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        fontSpinner.setAdapter( fontAdapter );
        fontSpinner.setSelection( defaultIndex );
        // fontName is set here as well as in the spinner, so the first preview and any processing
        // use the selected font before a selection event is handled.
        fontName = (String) fontNames.get( defaultIndex );

        fontSpinner.setOnItemSelectedListener( new FontSelectListener( this ) );

        sizeSpinner = findViewById( R.id.px_spinner );

        sizeLabels = new ArrayList();

        baseSize = VideoEditorUtil.getSourceInfo().getFrame().getHeight() / 20;

        // twenty sizes around the base size; the base one sits at position 10
        for( int size = baseSize - 10; size < baseSize + 10; size++ ){
            sizeLabels.add( size + "px" );
        }
        ArrayAdapter sizeAdapter = new ArrayAdapter( this, android.R.layout.simple_spinner_item, sizeLabels );
        sizeAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        sizeSpinner.setAdapter( sizeAdapter );
        sizeSpinner.setSelection( 10 );
        // Keeps textSize equal to the preselected label.
        textSize = baseSize;
        sizeSpinner.setOnItemSelectedListener( new SizeSelectListener( this ) );

        // Draws the first preview from the field's current text, trimmed the same way as in
        // runProcessing.
        renderText( textField.getText().toString().trim(), textSize, fontPath() );

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        return super.onOptionsItemSelected( item );
    }

}
