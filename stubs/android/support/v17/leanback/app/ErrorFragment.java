package android.support.v17.leanback.app;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for leanback's error fragment: a plain Fragment that shows a title, an image, a message
 * and a button.
 */
public class ErrorFragment extends Fragment {
    public Drawable imageDrawable;
    /**
     * These fields are set directly and reach the screen only at onCreateView or when the matching
     * update method is called, while leanback's ErrorFragment has setters such as setMessage and
     * setButtonText that refresh its views themselves.
     */
    public String message;
    public Drawable backgroundDrawable;
    public boolean backgroundTranslucent;
    public String buttonText;
    public View.OnClickListener buttonClickListener;

    private CharSequence title;
    private LinearLayout root;
    private TextView titleView;
    private ImageView imageView;
    private TextView messageView;
    private Button button;

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        titleView = new TextView(inflater.getContext());
        imageView = new ImageView(inflater.getContext());
        messageView = new TextView(inflater.getContext());
        button = new Button(inflater.getContext());
        root.addView(titleView);
        root.addView(imageView);
        root.addView(messageView);
        root.addView(button);
        titleView.setText(title);
        updateImageDrawable();
        updateMessage();
        updateBackground();
        updateButton();
        return root;
    }

    public void updateImageDrawable() {
        imageView.setImageDrawable(imageDrawable);
        imageView.setVisibility(imageDrawable == null ? View.GONE : View.VISIBLE);
    }

    public void updateMessage() {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void updateBackground() {
        if (backgroundDrawable != null) {
            root.setBackground(backgroundDrawable);
        } else {
            root.setBackground(backgroundTranslucent ? new ColorDrawable(0x99000000) : null);
        }
    }

    public void updateButton() {
        button.setText(buttonText);
        button.setOnClickListener(buttonClickListener);
        button.setVisibility(buttonText == null ? View.GONE : View.VISIBLE);
    }
}
