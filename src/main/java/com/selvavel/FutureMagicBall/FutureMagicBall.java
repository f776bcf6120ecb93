/*
 * Main launcher screen: it lets the user pick one of ten languages and one of four text sizes from
 * the options menu, restyles the two labels accordingly, and persists both choices as integer
 * indexes in the private "options" preferences. onCreate maxes the media volume, keeps the screen
 * on, inflates the layout and restores the saved choices. The menu handlers change fields that
 * loadPreferences and onCreateOptionsMenu also read. The instructions dialog shows the text held
 * in instrucciones2, and the start handler hands control to Main.
 */
package com.selvavel.FutureMagicBall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class FutureMagicBall extends Activity {
	private AudioManager am;
    /**
     * Message for the instructions dialog; it is filled by loadPreferences or a language menu item
     * and stays null if the saved language index is outside 0..9.
     */
    private String instrucciones2;
	/**
	 * Language index shared by three switches and the saved preferences, in this order: 0 English,
	 * 1 Spanish, 2 French, 3 Portuguese, 4 German, 5 Italian, 6 Chinese, 7 Japanese, 8 Korean, 9
	 * Thai.
	 */
	private int nLanguage;
	/**
	 * Text size index: 0, 1, 2 and 3 map to sizes 20, 30, 55 and 70 in both the menu handler and
	 * loadPreferences.
	 */
	private int nScreenSize;
		
	@Override
    public void onCreate(Bundle savedInstanceState){
		//Set media volume to MAX
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Raises the media stream to its maximum each time the activity is created; flag 0 changes
        // it without showing the system volume UI.
        int vol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        
        super.onCreate(savedInstanceState);
        
        //No standby screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // The layout must be inflated before loadPreferences, because loadPreferences looks up
        // both TextViews with findViewById.
        setContentView(R.layout.futuremagicball);
        
        //Load Preferences
        loadPreferences();
    }
	
	/**
	 * Starts Main, then finishes this activity, so pressing Back in Main does not return to this
	 * screen.
	 */
	public void entradaListener(View v){
		Intent i = new Intent(this,Main.class);
		startActivity(i);
		finish();	
	}
	
	//Instructions
	public void instruccionesListener(View v){
		// Non-cancelable dialog, so it closes only through the Ok button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage(instrucciones2)

		         .setCancelable(false)

		         .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

		             public void onClick(DialogInterface dialog, int id) {
		            	 dialog.cancel();
		             }

		         });

		 AlertDialog alert = builder.create();

		 alert.show();
		
	}
	
	//Other Apps
	public void aplicacionesListener(View v) {
		// Opens a store listing through a market: URI with ACTION_VIEW.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=com.example.littlejungle"));
		startActivity(i);
	}
	
	//Ask before exit
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to exit?")

				.setCancelable(false)

				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
	                    FutureMagicBall.this.finish();
	                    System.exit(0);

					}

				}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

		AlertDialog alert = builder.create();

		alert.show();
	}
	
	//Create Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
 		MenuInflater inflater = getMenuInflater();
		// The check marks come from the fields restored in onCreate, so the menu opens showing the
		// saved choices. An index outside the known range leaves every item in its group
		// unchecked.
		inflater.inflate(R.menu.menuaplicacion, menu);
		
		//Extract from preferences the previous values
		switch (nLanguage){
		case 0:
			menu.findItem(R.id.English).setChecked(true);
			break;
		case 1:
			menu.findItem(R.id.Spanish).setChecked(true);
			break;
		case 2:
			menu.findItem(R.id.French).setChecked(true);
			break;
		case 3:			
			menu.findItem(R.id.Portuguese).setChecked(true);
			break;
		case 4:			
			menu.findItem(R.id.German).setChecked(true);
			break;
		case 5:			
			menu.findItem(R.id.Italian).setChecked(true);
			break;
		case 6:			
			menu.findItem(R.id.Chinese).setChecked(true);
			break;
		case 7:			
			menu.findItem(R.id.Japanese).setChecked(true);
			break;
		case 8:			
			menu.findItem(R.id.Korean).setChecked(true);
			break;
		case 9:			
			menu.findItem(R.id.Thai).setChecked(true);
			break;
		default:
			break;
		}
		
		//Extract from preferences previous ScreenSize
		switch (nScreenSize){
		case 0:
			menu.findItem(R.id.small).setChecked(true);
			break;
		case 1:
			menu.findItem(R.id.medium).setChecked(true);
			break;
		case 2:
			menu.findItem(R.id.large).setChecked(true);
			break;
		case 3:
			menu.findItem(R.id.extralarge).setChecked(true);
			break;
		default:
			break;
		}
		return true;
	}
	
	//Menu options
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		TextView tv1 = (TextView)findViewById(R.id.TextView01);
		TextView tv2 = (TextView)findViewById(R.id.textView2);
		// Each language case sets upper-case labels, the dialog text and nLanguage, checks the
		// item, and saves at once. For example, Korean sets nLanguage to 8, and on the next launch
		// loadPreferences takes case 8.
		switch (item.getItemId()) {
		case R.id.English:{
			tv1.setText("INSTRUCTIONS");
			tv2.setText("START");
			instrucciones2 = "Make your question aloud, the ball will recognize your question and answer about your future.";
			nLanguage=0;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.Spanish: {
			tv1.setText("INSTRUCCIONES");
			tv2.setText("EMPEZAR");
			instrucciones2 = "Realiza tu pregunta en voz alta, la bola reconocera tu pregunta y contestará sobre tu futuro.";
			nLanguage=1;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.French: {
			tv1.setText("INSTRUCTIONS");
			tv2.setText("DÉMARRER");
			instrucciones2 = "Faites vos question à haute voix, la balle va reconnaître votre question et la réponse sur votre avenir.";
			nLanguage=2;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.Portuguese: {
			tv1.setText("INSTRUÇÕES");
			tv2.setText("INICIO");
			instrucciones2 = "Faça sua pergunta em voz alta, a bola vai reconhecer a sua pergunta e resposta sobre o seu futuro.";
			nLanguage=3;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.German: {
			tv1.setText("ANLEITUNG");
			tv2.setText("START");
			instrucciones2 = "Stellen Sie Ihre Frage laut, wird der Ball erkennen Ihre Frage und Antwort über Ihre Zukunft.";
			nLanguage=4;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.Italian: {
			tv1.setText("INSTRUZIONI");
			tv2.setText("START");
			instrucciones2 = "Fai la tua domanda a voce alta, la palla riconoscerà la tua domanda e risposta sul vostro futuro.";
			nLanguage=5;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.Chinese: {
			tv1.setText("說明");
			tv2.setText("開始");
			instrucciones2 = "讓您的問題大聲，球會承認您的問題和回答關於你的未來。";
			nLanguage=6;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.Japanese: {
			tv1.setText("指示");
			tv2.setText("スタート");
			instrucciones2 = "声を出してあなたの質問を行い、ボールがあなたの質問に、あなたの将来についての答えを認識します。";
			nLanguage=7;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.Korean: {
			tv1.setText("명령");
			tv2.setText("시작");
			instrucciones2 = "큰 소리로 질문을 확인, 공 귀하의 질문 및 미래에 대해 답변을 인식합니다.";
			nLanguage=8;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.Thai: {
			tv1.setText("คำแนะนำในการ");
			tv2.setText("เริ่ม");
			instrucciones2 = "ทำให้คำถามของคุณดังลูกจะรับรู้คำถามและคำตอบของคุณเกี่ยวกับอนาคตของคุณ";
			nLanguage=9;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		// Size cases change only the text size of the two labels and nScreenSize, then save both
		// indexes. The current language is kept because savePreferences always writes both fields.
		case R.id.small: {
			tv1.setTextSize(20);
			tv2.setTextSize(20);
			nScreenSize=0;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.medium: {
			tv1.setTextSize(30);
			tv2.setTextSize(30);
			nScreenSize=1;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.large: {
			tv1.setTextSize(55);
			tv2.setTextSize(55);
			nScreenSize=2;
			item.setChecked(true);
			savePreferences();
			return true;
		}
		case R.id.extralarge: {
			tv1.setTextSize(70);
			tv2.setTextSize(70);
			nScreenSize=3;
			item.setChecked(true);
			savePreferences();
			return true;
		}		
		default:
			// Items not handled here go to the superclass, which decides whether the selection is
			// consumed.
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Reads both indexes from the private "options" file. On first run the defaults are 0 and 1,
	 * so the labels show English text at size 30. Here the labels are written in mixed case,
	 * unlike the upper-case text set by the menu handler for the same language.
	 */
	private void loadPreferences(){
		SharedPreferences settings = getSharedPreferences("options", MODE_PRIVATE);
		nLanguage = settings.getInt("nLanguage", 0);
		nScreenSize = settings.getInt("nScreenSize", 1);
		TextView tv1 = (TextView)findViewById(R.id.TextView01);
		TextView tv2 = (TextView)findViewById(R.id.textView2);
		switch (nLanguage){
		case 0:
			tv1.setText("Instructions");
			tv2.setText("Start");
			instrucciones2 = "Make your question aloud, the ball will recognize your question and answer about your future.";
			break;
		case 1:
			tv1.setText("Instrucciones"); 
			tv2.setText("Empezar"); 
			instrucciones2 = "Realiza tu pregunta en voz alta, la bola reconocera tu pregunta y contestará sobre tu futuro.";
			break;
		case 2:
			tv1.setText("Instructions"); 
			tv2.setText("Démarrer");
			instrucciones2 = "Faites vos question à haute voix, la balle va reconnaître votre question et la réponse sur votre avenir.";
			break;
		case 3:
			tv1.setText("Instruções"); 
			tv2.setText("Início");
			instrucciones2 = "Faça sua pergunta em voz alta, a bola vai reconhecer a sua pergunta e resposta sobre o seu futuro.";
			break;
		case 4:
			tv1.setText("Anleitung"); 
			tv2.setText("Start");
			instrucciones2 = "Stellen Sie Ihre Frage laut, wird der Ball erkennen Ihre Frage und Antwort über Ihre Zukunft.";
			break;
		case 5:	
			tv1.setText("Istruzioni"); 
			tv2.setText("Start");
			instrucciones2 = "Fai la tua domanda a voce alta, la palla riconoscerà la tua domanda e risposta sul vostro futuro.";
			break;
		case 6:	
			tv1.setText("說明"); 
			tv2.setText("開始");
			instrucciones2 = "讓您的問題大聲，球會承認您的問題和回答關於你的未來。";
			break;
		case 7:	
			tv1.setText("指示"); 
			tv2.setText("スタート");
			instrucciones2 = "声を出してあなたの質問を行い、ボールがあなたの質問に、あなたの将来についての答えを認識します。";
			break;
		case 8:	
			tv1.setText("명령"); 
			tv2.setText("시작");
			instrucciones2 = "큰 소리로 질문을 확인, 공 귀하의 질문 및 미래에 대해 답변을 인식합니다.";
			break;
		case 9:	
			tv1.setText("คำแนะนำในการ"); 
			tv2.setText("เริ่ม");
			instrucciones2 = "ทำให้คำถามของคุณดังลูกจะรับรู้คำถามและคำตอบของคุณเกี่ยวกับอนาคตของคุณ";
			break;
		// An unknown language index leaves the labels with their layout text and does not set
		// instrucciones2.
		default:
			break;
		}
		switch (nScreenSize){
		case 0:
			tv1.setTextSize(20);
			tv2.setTextSize(20);
			break;
		case 1:
			tv1.setTextSize(30);
			tv2.setTextSize(30);
			break;
		case 2:
			tv1.setTextSize(55);
			tv2.setTextSize(55);
			break;
		case 3:
			tv1.setTextSize(70);
			tv2.setTextSize(70);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes both indexes together so the saved pair always matches the in-memory state; commit
	 * writes synchronously before returning.
	 */
	private void savePreferences(){
		SharedPreferences settings = getSharedPreferences("options", MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("nLanguage", nLanguage);
		editor.putInt("nScreenSize", nScreenSize);
	    editor.commit();
	}
}
