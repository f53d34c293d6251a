package com.torterex.queue.queue.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.torterex.queue.queue.R;

/**
 * A title, a text field that starts with the given text, and a confirm button that hands the
 * entered text to the listener and closes the dialog.
 */
public class InputDialog extends Dialog {

    private TextView tvTitle;

    public InputDialog(Context context, final OnInputConfirmClickListener listener, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        tvTitle = findViewById(R.id.tv_dialog_title);
        final EditText etInput = findViewById(R.id.et_dialog_input);
        etInput.setText(text);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setRemarkText(etInput.getText().toString());
                dismiss();
            }
        });
    }

    public InputDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public interface OnInputConfirmClickListener {
        void setRemarkText(String data);
    }
}
