/*
 * A dialog with no title bar that holds a text field, a confirm button and a close icon.
 * Confirming passes the field's text to the listener given at construction and then dismisses the
 * dialog. The close icon only dismisses it. The views are looked up in onCreate, which Dialog runs
 * on first show, so the click handlers depend on that having happened.
 */
package eher.edu.c.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import eher.edu.c.R;

public class MyCustomDialog extends Dialog {
    EditText etName;
    private ImageView close;
    private String name;
    private OnCustomDialogListener customDialogListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // String.valueOf turns the Editable into a String, so an empty field passes "". A null
            // listener from the constructor would throw here before the dialog dismisses.
            customDialogListener.back(String.valueOf(etName.getText()));
            dismiss();
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           dismiss();
        }
    };
    public MyCustomDialog(Context context,OnCustomDialogListener customDialogListener) {
        super(context);
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; after content is
        // added, requestWindowFeature throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不设置自己写出来的dialog有上下两边
        setContentView(R.layout.dialog_c);
        etName = (EditText) findViewById(R.id.edt);
        Button clickBtn = (Button) findViewById(R.id.btn);
         close = (ImageView) findViewById(R.id.close) ;
        clickBtn.setOnClickListener(clickListener);
        close.setOnClickListener(closeClickListener);
    }



    /**
     * 暴露自己写个接口
     *
     */
    public interface OnCustomDialogListener{
        void back(String name);
    }

}
