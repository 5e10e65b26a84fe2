/*
 * Hosts a drawing pad created in code and returns what is drawn on it as a Base64-encoded PNG.
 * setupControlReferences adds a SignaturePad that fills fl_signature_pad and sets up the toolbar,
 * whose back icon goes through onBackPressed. attachEventListeners wires Clear, which resets the
 * pad, and Save, which checks isEmpty, encodes the pad with toBase64Png and finishes with the
 * result. The pad holds every stroke in one Path plus an empty flag that only touch-down, move and
 * clear change.
 */
package com.hc.tommyshage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Collects the signature of a checklist before it is sent. Started for result (request code 2) by
 * ChecklistRegistrationActivity, without extras. Save returns RESULT_SIGNATURE, 2 (not RESULT_OK: the
 * caller tests for it) with the String ArrayList extra "Images" holding one entry, the
 * signature as a Base64 PNG; the caller posts it as ImageField to UploadFile. An empty pad is not
 * saved. Back returns RESULT_CANCELED.
 */
public class SignatureActivity extends SuperAppcompatActivity implements IActivity {

    private static final String TAG = SignatureActivity.class.getSimpleName();

    /**
     * Result code of a saved signature, and the extra that carries it.
     */
    public static final int RESULT_SIGNATURE = 2;
    public static final String KEY_IMAGES = "Images";

    private SignatureActivity signatureActivity;
    private Toolbar mToolbar;
    private SignaturePad signaturePad;
    private Button btnClear;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_signature);

        signatureActivity = this;
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        btnClear = findViewById(R.id.btn_signature_clear);
        btnSave = findViewById(R.id.btn_signature_save);

        FrameLayout flPad = findViewById(R.id.fl_signature_pad);
        // The pad is created here and added with MATCH_PARENT on both axes, so it takes the
        // frame's full size.
        signaturePad = new SignaturePad(this);
        flPad.addView(signaturePad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        handleToolbar();
    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setTitle(getResources().getString(R.string.signature_title));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                // Routed through onBackPressed, so the toolbar icon and the system Back both
                // return RESULT_CANCELED.
                onBackPressed();
            }

            @Override
            public void onLeftTwoClick() {
            }

            @Override
            public void onRightOneClick() {
            }

            @Override
            public void onRightTwoClick() {
            }

            @Override
            public void onRightThreeClick() {
            }
        });
    }

    @Override
    public void attachEventListeners() {
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any touch-down clears the empty flag, so a single tap already counts as a
                // signature.
                if (signaturePad.isEmpty()) {
                    showSnackBar(getResources().getString(R.string.signature_empty));
                    return;
                }
                // On a RuntimeException no result is set and the screen stays open with the
                // save-failed message, so the user can try again.
                try {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(signaturePad.toBase64Png());
                    Intent data = new Intent();
                    data.putStringArrayListExtra(KEY_IMAGES, images);
                    setResult(RESULT_SIGNATURE, data);
                    finish();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    showSnackBar(getResources().getString(R.string.signature_save_failed));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Drawing surface: each touch stroke adds to one Path, drawn in black on white.
     */
    public static class SignaturePad extends View {
        /**
         * Size of the picture when the pad has not been laid out yet.
         */
        private static final int DEFAULT_WIDTH = 600;
        private static final int DEFAULT_HEIGHT = 300;

        /**
         * One Path holds every stroke since the last clear; strokes are only appended, never
         * removed one by one.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint();
        private boolean empty = true;
        /**
         * The previous touch point, used as the control point of the next curve segment.
         */
        private float lastX;
        private float lastY;

        public SignaturePad(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The width is in pixels and is not scaled for screen density.
            paint.setStrokeWidth(6f);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a scrolling parent from taking over the gesture, so strokes draw
                    // instead of scrolling the screen.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(x, y);
                    // A tap alone leaves a dot.
                    path.lineTo(x + 0.1f, y + 0.1f);
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move adds a quadratic curve with the previous point as control and the
                    // midpoint as end, which smooths the line. Example: last (10,10) and now
                    // (20,30) give a curve to (15,20) controlled by (10,10).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    empty = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // On lift, a straight segment runs to the final point, which the midpoint
                    // curves stop short of.
                    path.lineTo(x, y);
                    break;
                default:
                    // Other actions, such as cancel, are not consumed and do not update lastX and
                    // lastY.
                    return false;
            }
            lastX = x;
            lastY = y;
            // Triggers onDraw, which draws the whole path again.
            invalidate();
            return true;
        }

        public void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        public boolean isEmpty() {
            return empty;
        }

        public Bitmap toBitmap() {
            // Before layout getWidth returns 0, so the picture falls back to 600 by 300; after
            // layout it matches the pad's on-screen size.
            int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
            int height = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White is painted first because a new ARGB_8888 bitmap starts transparent, and the
            // PNG would otherwise have a transparent background.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }

        public String toBase64Png() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect; NO_WRAP keeps the
            // Base64 text free of line breaks.
            toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
