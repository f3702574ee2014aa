package com.quanotix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanotix.lechuang.R;

public class CusAlert extends Dialog{

	public CusAlert(Context context) {
		super(context);
	}
	
	
	/**
     * Creates a dialog window that uses the default dialog theme.
     * <p>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     * @param cancelable whether the dialog is cancelable
     * @param cancelListener the listener to be invoked when this dialog is canceled
     */
    protected CusAlert(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
	public CusAlert(Context context, int theme) {
        super(context, theme);
    }

	
	/**
	 * Holds texts and listeners until create() builds the dialog. Without an explicit theme it
	 * uses dialog_float_base.
	 */
	public static class Builder {
        private Context context;
        private int theme;
        private String message,title;
        DialogInterface.OnClickListener positive;
        DialogInterface.OnClickListener negative;
        
        private String negativeText;
        private String positiveText;
        
        public Builder(Context context){
        	this(context, R.style.dialog_float_base);
        }
        
        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }
        
        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // The getText casts need the resource to be plain, unstyled text.
            this.message = (String) context.getText(message);
            return this;
        }
        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                        DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveButtonText);
            this.positive = listener;
            return this;
        }
        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
        	this.positiveText = positiveButtonText;
        	this.positive = listener;
        	return this;
        }
        
        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                        DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negative = listener;
            return this;
        }
        
        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
        	this.negativeText = negativeButtonText;
        	this.negative = listener;
        	return this;
        }
        
        
        
        @SuppressWarnings("deprecation")
		public CusAlert create() {
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            View lay = inflater.inflate(R.layout.layout_common_dialog, null);
            final CusAlert dialog = new CusAlert(context, theme);
            dialog.setContentView(lay);
            
            View ll = lay.findViewById(R.id.title);
            TextView cn = (TextView) lay.findViewById(R.id.warn_content_tv);
            
            Button pb = (Button) lay.findViewById(R.id.warn_sure_bt);
            Button nb = (Button) lay.findViewById(R.id.warn_cancle_bt);
            
            // A null message shows as the text "null".
            cn.setText(message+"");
            
            // With an empty or null title, the layout's own title text stays.
            if(!TextUtils.isEmpty(title)){
            	TextView tl = (TextView) lay.findViewById(R.id.dialog_title);
                tl.setText(title);
            }
            // A button shows only when its text was set. Its listener must then be non-null, since
            // the click calls it directly.
            if(positiveText!=null){
            	pb.setText(positiveText);
            	pb.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// BUTTON1 is the deprecated alias of BUTTON_POSITIVE, hence the suppressed
                    	// warning. The listener runs before the dialog is dismissed.
                    	positive.onClick(dialog, BUTTON1);
                        dialog.dismiss();
                    }
                });
            }else{
            	pb.setVisibility(View.GONE);
            }
            if(negativeText!=null){
            	nb.setText(negativeText);
            	nb.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// BUTTON2 is the deprecated alias of BUTTON_NEGATIVE.
                    	negative.onClick(dialog, BUTTON2);
                        dialog.dismiss();
                    }
                });
            }else{
            	nb.setVisibility(View.GONE);
            }
            
            return dialog;
        }
        
        /**
         * Each call builds and shows a new dialog from the current settings.
         */
        public CusAlert show(){
        	CusAlert dia = create();
        	dia.show();
        	return dia;
        }
    }

}
