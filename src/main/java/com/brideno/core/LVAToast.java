/*
 * Shows a short message as a titleless dialog at the bottom of the screen, closed by a touch
 * outside or automatically after 2500 ms; the constructor shows it right away.
 */
package com.brideno.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class LVAToast extends Dialog
{
	public LVAToast(Context context, String message)
	{
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.toast, null);
		
		TextView msg = (TextView)popupView.findViewById(R.id.toastText);
		msg.setText(message);
		
		setContentView(popupView);
		show();
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		getWindow().setGravity(Gravity.BOTTOM);	
		
		// new Handler() binds to the calling thread's Looper, so this constructor must run on a
		// thread that has one.
		new Handler().postDelayed(new Runnable()
		{  
			public void run()
			{  
				// Skips dismiss once the window has been detached, such as after a touch outside
				// already closed it.
				if (getWindow().getDecorView().isAttachedToWindow())
					dismiss(); 
			}  
		}, 2500L);
	}
}
