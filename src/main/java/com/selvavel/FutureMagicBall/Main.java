/*
 * Shows a prompt in the user's chosen language, then listens on the microphone in a background
 * thread and reacts to loud and quiet sounds on the UI thread. The worker thread polls the
 * recorder's peak amplitude and posts FIRST, SECCOND and THIRD messages to the handler in that
 * order. The handler starts a background animation, then asks the user to come closer, then shows
 * a scare image and plays a sound before restoring the prompt. loadPreferences must run before the
 * thread starts, because the handler shows the prompt strings it fills in. The exit dialog and
 * onDestroy share the thread field to stop the listener.
 */
package com.selvavel.FutureMagicBall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;

public class Main extends Activity {
	/**
	 * Listener thread; the exit dialog's Yes sets it to null so the interrupt is not sent twice.
	 */
	private Thread th;
	/**
	 * Language index read by loadPreferences; 0 to 9 choose the prompt strings.
	 */
	private int nLanguage;
	private int nScreenSize;
	/**
	 * Prompt shown again once the scream sound has finished playing.
	 */
	private String pregunta1;
	/**
	 * Prompt shown after the quiet phase, asking the user to come closer.
	 */
	private String pregunta2;
	
	
	  
	/**
	 * Created while the activity is built on the main thread, so messages run there and may touch
	 * views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		    //Retrieve values from the Message
		    Bundle resBundle = (Bundle) msg.obj;
		    
		    if(resBundle.getString("status") == "FIRST")
		    {
		    	// FIRST swaps in the animated background and starts it, hiding the prompt while
		    	// the ball animates.
		    	LinearLayout ll = (LinearLayout) findViewById(R.id.mainLayout);
                ll.setBackgroundResource(R.drawable.animacion);
                AnimationDrawable animation = (AnimationDrawable) ll.getBackground();
                animation.start();
                TextView tv1 = (TextView) findViewById(R.id.textoView);
                tv1.setText("");
		    }
		    else if(resBundle.getString("status") == "SECCOND")
		    {
		    	LinearLayout ll = (LinearLayout) findViewById(R.id.mainLayout);
		    	// The cast depends on FIRST having set the animation background; the thread never
		    	// sends SECCOND before FIRST.
		    	AnimationDrawable animation = (AnimationDrawable) ll.getBackground();
		    	animation.stop();
		    	ll.setBackgroundResource(R.drawable.fondo);
		    	TextView tv1 = (TextView) findViewById(R.id.textoView);
		    	tv1.setText(pregunta2);
		    }
		    else if(resBundle.getString("status") == "THIRD")
		    {
		    	TextView tv1 = (TextView) findViewById(R.id.textoView);
		    	tv1.setText("");
		    	LinearLayout ll = (LinearLayout) findViewById(R.id.mainLayout);
                ll.setBackgroundResource(R.drawable.miedo);
                // The player is released in its completion listener, so the prompt and plain
                // background come back only when the sound ends.
                MediaPlayer mp = MediaPlayer.create(Main.this, R.raw.grito);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    
					public void onCompletion(MediaPlayer mp) 
                    {
                        mp.release();
                        TextView tv = (TextView) findViewById(R.id.textoView);
                        tv.setText(pregunta1);
                        LinearLayout ll = (LinearLayout) findViewById(R.id.mainLayout);
                        ll.setBackgroundResource(R.drawable.fondo);
                    }

                });
                mp.start();
		    }
		}
				
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Banner ad is requested before the prompt and sizes are applied.
        AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
        // Cargar las preferencias de nuestro dialogo
        loadPreferences();
        
        
        // Listens for a loud sound (state 0), then a quiet one (state 1), then a loud one again
        // (state 2), and waits 3.5 s before listening again (state 3). Each step posts one message
        // to the UI thread. An interrupt ends the listening and releases the recorder.
        th = new Thread() 
        {
        	public void run() 
        	{
        		// Only 0 to 3 are ever assigned, so the loop ends only through a break on
        		// interrupt.
        		int estado = 0;
        		
        		Message myMessage;
        		Bundle resBundle;
               
               // Start a captation audio
                MediaRecorder mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                // The recording goes to the cache directory; only its peak amplitude is read.
                mRecorder.setOutputFile(getCacheDir().getAbsolutePath() + "/" +
                "audiorecordtest.3gp");
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    	
        		try {
        			// If prepare fails, the recorder is released and the thread ends without
        			// posting anything, so the prompt just stays on screen.
        			mRecorder.prepare();
        		} catch (IllegalStateException e) {
        			e.printStackTrace();
        			mRecorder.release();
        			return;
        		} catch (IOException e) {
        			e.printStackTrace();
        			mRecorder.release();
        			return;
        		}
                
    	
        		mRecorder.start();
        		// Reset the amplitude peak
        		int amplitude = mRecorder.getMaxAmplitude();
        		while(estado != 4)
        		{
        			if(estado == 0)// Repose state
        			{
        				try {
        					// Short 100 ms poll while waiting for the first loud sound.
        					sleep(100);
        				} catch (InterruptedException e) {
        					e.printStackTrace();
        					break;
        				}
        			}
        			else if(estado == 3)// Repose state after question
        			{
        				try {
        					// It is not interpreted the first seconds 
        					sleep(3500);
        				} catch (InterruptedException e) {
        				e.printStackTrace();
        				break;}
        				// Change the state
        				estado = 0;
        				// Discard the peak reached while waiting
        				amplitude = mRecorder.getMaxAmplitude();
        			}
        			else
        			{
        				try {
        					// States 1 and 2 poll every 800 ms, so the peak covers a longer
        					// window.
        					sleep(800);
        				} catch (InterruptedException e) {
        					e.printStackTrace();
        					break;
        				}
        			}
        			
        			// getMaxAmplitude returns the peak since the previous call, at most 32767.
        			// Example: in state 0 a peak of 20000 beats 16000, so FIRST is sent and state
        			// becomes 1; a later 800 ms window peaking at 9000 is under 13000, so SECCOND
        			// is sent.
        			amplitude = mRecorder.getMaxAmplitude();
                    
        			// A fresh message and bundle are built each pass, though they are posted only
        			// when the state changes.
        			myMessage = new Message();
        			resBundle = new Bundle();

           	     // put data into it
        			
        			if(estado == 0 && amplitude> 16000)// Repose state
        			{
        				resBundle.putString("status", "FIRST");
        				myMessage.obj = resBundle;
        				handler.sendMessage(myMessage);
         				estado = 1;// Change to mid state, get close to the microphone
        			}		
        			else if(estado == 1 && amplitude< 13000) // get close to the microphone
        			{
        				resBundle.putString("status", "SECCOND");
        				myMessage.obj = resBundle;
        				handler.sendMessage(myMessage);
        				estado = 2;// The response can start
        			}
        			else if(estado == 2 && amplitude> 16000)// The response can start
        			{
        				resBundle.putString("status", "THIRD");
        				myMessage.obj = resBundle;
        				handler.sendMessage(myMessage);
         				estado = 3;// Finish the question, return
        			}
        		}
        		// Reached after an interrupt breaks the loop; the recorder is stopped and released
        		// here.
        		mRecorder.stop();
                mRecorder.release();
        	};
        };
        // Started after loadPreferences, so both prompts are set before any message arrives.
        th.start();
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Yes in the exit dialog has already interrupted the thread and cleared th.
    	if(th != null)
    		th.interrupt();
    }
    
    public void onBackPressed() 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
        builder.setMessage("Do you want to exit?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) 
           {          
        	   // Clearing th first makes the null check in onDestroy skip a second interrupt; the
        	   // interrupt wakes the thread's sleep so it breaks out and frees the recorder.
        	   Thread th2 = th;
               th = null;
               th2.interrupt();
               handler = null;
               Main.this.finish();
               // Ends the whole process right after finishing the activity.
               System.exit(0);
           }
        })
       .setNegativeButton("No", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
                // Setting cancelable to false means only these two buttons close the dialog.
                dialog.cancel();
           }
       });
       AlertDialog alert = builder.create();
       alert.show();
    }
    private void loadPreferences()
    {
    	// Defaults are language 0 and size 1, so with no saved options the English prompt is shown
    	// at size 40.
    	SharedPreferences settings = getSharedPreferences("options", MODE_PRIVATE);
    	nLanguage = settings.getInt("nLanguage", 0);
    	nScreenSize = settings.getInt("nScreenSize", 1);
    	
    	// Modify the question depending the language
    	TextView tv1 = (TextView) findViewById(R.id.textoView);
    	
    	// Any other index leaves the layout's text in place and both prompts null.
    	switch(nLanguage)
    	{
    	case 0: 	tv1.setText("What do you want to know?");
    				pregunta1 = "What do you want to know?";
    				pregunta2 = "I have not heard it, you get close to the microphone...";
    				break;
    	case 1: 	tv1.setText("¿Que quieres saber?");
    				pregunta1 = "¿Que quieres saber?";
    				pregunta2 = "No te escucho bien, acércate al micrófono...";
    				break;
    	case 2: 	tv1.setText("Que savez-vous?");
    				pregunta1 = "Que savez-vous?";
    				pregunta2 = "Ne pas écouter ainsi, l'approche de la micro...";
    				break;
    	case 3:		tv1.setText("O que você sabe?");
    				pregunta1 = "O que você sabe?";
    				pregunta2 = "Não escuta bem, a abordagem do microfone...";
    				break;
    	case 4: 	tv1.setText("Was wissen Sie?");
    				pregunta1 = "Was wissen Sie?";
    				pregunta2 = "Nicht gut zuhören, Ansatz das Mikrofon...";
    				break;
    	case 5:		tv1.setText("Che ne sai tu?");
    				pregunta1 = "Che ne sai tu?";
    				pregunta2 = "Non ascoltare bene, l'approccio al microfono...";
    				break;
    	case 6:		tv1.setText("你知道些什麼？");
					pregunta1 = "你知道些什麼？";
					pregunta2 = "不聽好，方法的麥克風...";
					break;
    	case 7:		tv1.setText("あなたは何を知っていますか？");
    				pregunta1 = "あなたは何を知っていますか？";
    				pregunta2 = "ないマイクに近づく、よく聞いて...";
    				break;
    	case 8:		tv1.setText("당신이 뭘 알아?");
    				pregunta1 = "당신이 뭘 알아?";
    				pregunta2 = "아니 마이크를 접근, 잘 듣고...";
    				break;
    	case 9:		tv1.setText("คุณรู้อะไร?");
    				pregunta1 = "คุณรู้อะไร?";
    				pregunta2 = "ไม่ฟังดีวิธีไมโครโฟน ...";
    				break;
    	}
    	
    	// Modify the size of the screen
    	switch(nScreenSize)
    	{
    	case 0: 	tv1.setTextSize(38);
    				break;
    	case 1: 	tv1.setTextSize(40);
    				break;
    	case 2:		tv1.setTextSize(80);
    				break;
    	case 3:		tv1.setTextSize(100);
    				break;
    	}
    }
}
