/*
 * Creates or edits one note. onCreate themes the screen from the "listpref" preference, fills a
 * colour spinner and a type spinner from table_types, and reads intent extras: selectedNote 1
 * edits a stored note, 2 is a new note opened from the widget, and any other value is a new note
 * opened elsewhere. Confirm saves through NotesBDD and logs an action row through ActionBDD,
 * delete removes the note and records a delete action, and the voice button fills the text field
 * through the speech recognizer. The click handlers read fields that onCreate sets (idNote,
 * contenuRecup, typeRecup, date, userId).
 */
package org.alvato.android.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditNoteActivity extends Activity {
    
	/**
	 * Passed on to NoteListActivity whenever this screen hands back to the list.
	 */
	private int userId;
	/**
	 * The "selectedNote" extra: 1 means an existing note is edited, and 2 (what
	 * ImageWidgetProvider sends) means the screen closes without reopening the list.
	 */
	private int fromSelectNote;
	private Spinner spinType;
	private Spinner spinColor;
	private EditText editTxt;
	private ImageButton confirmButton;
	private ImageButton voiceButton;
	private ImageButton deleteButton;
	private ImageButton cancelButton;
	/**
	 * The "fromWidget" extra; 2 (the widget's voice button) starts speech recognition as soon as
	 * onCreate ends.
	 */
	private int fromWidget;
	TypeAdapter typeAdapter;
	ColorAdapter coloradapt;
	
	
	/**
	 * Type, content and date the note had when opened; they are set only when fromSelectNote is 1,
	 * and are used to describe the note in action rows.
	 */
	private String typeRecup;
	private String contenuRecup;
	private String date;
	/**
	 * Row id of the edited note, or -1 when the screen starts a new note.
	 */
	private int idNote;
	private NotesBDD noteBDD;
	
	/**
	 * Request code sent with the recognizer intent and checked again in onActivityResult, so only
	 * that result is handled.
	 */
	private final static int REQUEST_CODE=1234;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones with small or normal screens lose the title bar. requestWindowFeature has to come
        // before setContentView for Android to accept it.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        setContentView(R.layout.editnote);
        
        editTxt = findViewById(R.id.editText1);
        spinType = findViewById(R.id.spinnerType);
        spinColor = findViewById(R.id.spinnerCouleur);
        voiceButton = findViewById(R.id.buttonVoice);
        deleteButton = findViewById(R.id.buttonPoubelle);
        
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to "oerp" when the preference is unset. Any other unknown value matches no
		// branch and leaves the layout's own backgrounds.
		String theme=prefs.getString("listpref","oerp");
		LinearLayout layout = findViewById(R.id.layout);
        
		if (theme.equals("chalk")){
			layout.setBackgroundResource(R.drawable.blackboard_compressed);
			RelativeLayout layoutEdit = findViewById(R.id.layoutEdit);
			layoutEdit.setBackgroundResource(R.drawable.blackboard_top);
			editTxt.setTextColor(Color.WHITE);
		}
		else if(theme.equals("alu")){
			layout.setBackgroundResource(R.drawable.aluboard);
			RelativeLayout layoutEdit = findViewById(R.id.layoutEdit);
			layoutEdit.setBackgroundResource(R.drawable.bg_menu);
			editTxt.setTextColor(Color.BLACK);
		}
		else if(theme.equals("oerp")){
			layout.setBackgroundResource(R.drawable.kanban_1200x900__3);
			RelativeLayout layoutEdit = findViewById(R.id.layoutEdit);
			layoutEdit.setBackgroundResource(R.drawable.menu_top_02);
			editTxt.setTextColor(Color.BLACK);
		}
		
		noteBDD = new NotesBDD(this);
        Bundle bundle = getIntent().getExtras();
        fromSelectNote = bundle.getInt("selectedNote");
        userId=bundle.getInt("userID");
        fromWidget=bundle.getInt("fromWidget");
        TypeBDD typeBDD = new TypeBDD(EditNoteActivity.this);

		typeBDD.open();
		// Reads every row of table_types; column 1 of each row becomes a spinner label below, and
		// the cursor and database are closed once the loop ends.
		Cursor cType = TypeBDD.getBDD().query("table_types",
				null, null, null, null, null, null);
		
		coloradapt = new ColorAdapter(EditNoteActivity.this, new ArrayList<>());
		spinColor.setAdapter(coloradapt);


		coloradapt.clear();
		// The palette picture takes position 0, so the ten colours after it sit at positions 1 to
		// 10.
		coloradapt.addElement(R.drawable.painter_purple_and_coloreds_50x50);
		coloradapt.notifyDataSetChanged();	
		
		coloradapt.addElement(R.color.noteBlanc);
		coloradapt.notifyDataSetChanged();	
		
		coloradapt.addElement(R.color.noteGrey);
		coloradapt.notifyDataSetChanged();	
		
		coloradapt.addElement(R.color.noteRed);
		coloradapt.notifyDataSetChanged();
				
		coloradapt.addElement(R.color.noteYellow);
		coloradapt.notifyDataSetChanged();
		
		coloradapt.addElement(R.color.noteGreen1);
		coloradapt.notifyDataSetChanged();
		
		coloradapt.addElement(R.color.noteGreen2);
		coloradapt.notifyDataSetChanged();
		
		coloradapt.addElement(R.color.noteOcean);
		coloradapt.notifyDataSetChanged();
		
		coloradapt.addElement(R.color.noteBlue001);
		coloradapt.notifyDataSetChanged();
		
		coloradapt.addElement(R.color.noteMauve);
		coloradapt.notifyDataSetChanged();
		
		coloradapt.addElement(R.color.noteRose);
		coloradapt.notifyDataSetChanged();



        typeAdapter = new TypeAdapter(EditNoteActivity.this, new ArrayList<>(),theme);
		spinType.setAdapter(typeAdapter);
		
		// The "color" extra is a colour index; its spinner position is one further, after the
		// palette image.
		spinColor.setSelection(bundle.getInt("color") + 1);
		
		typeAdapter.clear();
		while(cType.moveToNext()){    		        		    		    	
			String typeTest = cType.getString(1);
			Log.i("type", typeTest);
			typeAdapter.addElement(typeTest);
			typeAdapter.notifyDataSetChanged();
		}
		cType.close();
		typeBDD.close();	       
        // Type index from the extras, moved to a 0-based position: 3 selects position 2, while 0
        // and 1 both select position 0.
        int i = bundle.getInt("type");
        if(i>0){
        	i = i - 1;
        }
        spinType.setSelection(i);
        
        if(fromSelectNote==1){
        	contenuRecup=bundle.getString("contenu");
            editTxt.setText(contenuRecup);
            // Taken from the spinner rather than from an extra, so it is the label of whatever
            // type row the index above landed on.
            typeRecup=spinType.getSelectedItem().toString();
            idNote=bundle.getInt("idNote");
            date=bundle.getString("date");
        }
        else{
        	// -1 is never removed: deleteNote only touches the database when fromSelectNote is 1.
        	idNote=-1;
        }
        

        confirmButton = findViewById(R.id.buttonConfirm);              
        confirmButton.setOnClickListener(new View.OnClickListener() {
        	 public void onClick(View arg0) {                
                 
        		 confirm(fromSelectNote);

        	 }        	
        });       
        
               
        
        voiceButton.setOnClickListener(new View.OnClickListener() {
   		 public void onClick(View arg0) {                      //methode pour la reconaissance du text
                
      		 startVoiceRecognitionActivity();

       	 }        	
        });       
        
                
		
        
        deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {                
				
				// idNote is read at click time, after onCreate has set it.
				deleteNote(idNote);
				
			}        	
        }); 
        
        
        cancelButton = findViewById(R.id.buttonAnnuler);              
        cancelButton.setOnClickListener(new View.OnClickListener() {
        	 public void onClick(View v) {                
        		 final AlertDialog alertDialog = new AlertDialog.Builder(EditNoteActivity.this).create();						
					alertDialog.setTitle(getString(R.string.titleQuitApplication));

					alertDialog.setMessage(getString(R.string.messageQuitApplication));

					// The "no" handler is empty; pressing it just dismisses the dialog and keeps
					// the edit screen.
					alertDialog.setButton2(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
								}
							});

					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,  getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									// Unlike onBackPressed, this dialog ignores fromWidget: only
									// selectedNote 2 closes without opening the list.
									if(fromSelectNote==2){
										finish();
									}
									else{
										Intent listeNoteIntent = new Intent(EditNoteActivity.this, NoteListActivity.class);	
										listeNoteIntent.putExtra("userID", userId);
										startActivity(listeNoteIntent);
										finish();
									}		
									
								}
							});
					alertDialog.show();
        	 }
        });   

        
        // Runs after every listener is wired, so the recognizer result can land in the text field
        // of a fully built screen.
        if(fromWidget==2){
        	startVoiceRecognitionActivity();
        }
    }
    
    
    @Override
    public void onBackPressed() {
    	final AlertDialog alertDialog = new AlertDialog.Builder(EditNoteActivity.this).create();						
		alertDialog.setTitle(getString(R.string.titleQuitApplication));

		alertDialog.setMessage(getString(R.string.messageQuitApplication));

		alertDialog.setButton2(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
					}
				});

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,  getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Quitting a note opened from the widget, by either of its buttons, just
						// closes the screen instead of opening the note list.
						if(fromSelectNote==2 || fromWidget==2){
							finish();
						}
						else{
							Intent listeNoteIntent = new Intent(EditNoteActivity.this, NoteListActivity.class);	
							listeNoteIntent.putExtra("userID", userId);
							startActivity(listeNoteIntent);
							finish();
						}		
						
					}
				});
		alertDialog.show();
    }
        
        
        private void deleteNote(final int id){
        	Log.i("fromSELCET NOTE", fromSelectNote + " ");
        	// Only a stored note is deleted, after a confirmation dialog; for a new note the
        	// button simply returns to the list without saving.
        	if(fromSelectNote==1){
        		Log.i("coucoiuezfzfnznf", "msg");
        		final AlertDialog alertDialog = new AlertDialog.Builder(EditNoteActivity.this).create();						
    					alertDialog.setTitle(getString(R.string.titleDelete));

					alertDialog.setMessage(getString(R.string.messageDelete));

					alertDialog.setButton2(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
								}
							});

					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,  getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

						
        		noteBDD.open();	        							
				noteBDD.removeNote(id);
				noteBDD.close();        							
				// Rebuilt from the values captured in onCreate with colour 0, so the action rows
				// describe the note as it was opened, not the current text.
				Note n = new Note(contenuRecup,typeRecup,date,0);
				ActionBDD actionBDD = new ActionBDD(EditNoteActivity.this);

				actionBDD.open();
				Cursor cAction = actionBDD.getBDD().query("table_action",
						null, null, null, null, null, null);
				// The first row whose column 2 equals the content, or the content with its line
				// breaks as <br> as a queued create holds it, is switched to "1". When no row
				// matches, or table_action is empty, a delete action "1" is inserted.
				if(cAction.getCount()==0){
					actionBDD.insert(n,"1",0,"","",0,0);
				}
				else{
					while(cAction.moveToNext()){
						String contenu=cAction.getString(2);
						if(contenu.equals(n.getContenu()) || contenu.equals(n.getContenu().replaceAll("(\r\n|\n)", "<br>"))){
							Log.i("passage ICI", "msg");
							actionBDD.updateNote(cAction.getInt(0), n,0,0,"1");
							break;
						}
					}
					// A break leaves the cursor on the matched row, so isAfterLast is true only
					// when the loop ran past every row without a match.
					if(cAction.isAfterLast())
						actionBDD.insert(n,"1",0,"","",0,0);
				}							
				cAction.close();
				actionBDD.close();							
				Intent listeNoteIntent = new Intent(EditNoteActivity.this, NoteListActivity.class);	
				listeNoteIntent.putExtra("userID", userId);
				startActivity(listeNoteIntent);
				finish();								
								}
									});
					
					alertDialog.show();
        	}
        	else{
        		Intent listeNoteIntent = new Intent(EditNoteActivity.this, NoteListActivity.class);	
				listeNoteIntent.putExtra("userID", userId);
				startActivity(listeNoteIntent);
				finish();
        	}
        }
        
    
    /**
     * Fire an intent to start the speech recognition activity.
     */
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition Demo...");
        // The result comes back later through onActivityResult, not through a return value.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Handle the results from the voice recognition activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Populate the wordsList with the String values the recognition engine thought it heard
            ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Only the first, most likely match is used; the others are ignored.
            Log.i("mots", matches.get(0));

            // Appends rather than replaces: "Buy milk" plus a heard "eggs" gives "Buy milk. eggs",
            // and an empty field gives ". eggs".
            editTxt.setText(editTxt.getText().toString()+". "+matches.get(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
        }
    

    
    
    
    
    /**
     * methode pour confirme les ajout d'une note
     *
     */  
    public void confirm(int fromSelectNote){
	       // Replaces the instance made in onCreate with a new one for this save.
	       noteBDD = new NotesBDD(this);
	       // Turns the spinner position back into a colour index: position 3 gives 2. Position 0,
	       // the palette picture, gives 0, the same as position 1.
	       int idColor = spinColor.getSelectedItemPosition();
			if (idColor>0){
				idColor=idColor-1;
			}
	       if (fromSelectNote==1){ //si on est dans une modification d'une ancienne note
	    	   	noteBDD.open();       		        		     	
				// An edit is stored as remove plus insert, so the note gets today's date from
				// getDateTimeStr instead of the date it was opened with.
				noteBDD.removeNote(idNote);		        		    		    	        		   
				Note note = new Note(editTxt.getText().toString(),spinType.getSelectedItem().toString(),getDateTimeStr(String.valueOf(System.currentTimeMillis())),idColor);
				noteBDD.insertNote(note,0,note.getColor());
				noteBDD.close();	     
				ActionBDD actionBDD = new ActionBDD(EditNoteActivity.this);	        		
				actionBDD.open();
				// Action "2" stores the new note together with the content and type it had when
				// opened.
				actionBDD.insert(note, "2",0,contenuRecup,typeRecup,0,idColor);
				actionBDD.close();				
			}
			else{  //si c'est une nouvelle note                

			   	noteBDD.open();
			   	
			   	Note note = new Note(editTxt.getText().toString(),spinType.getSelectedItem().toString(),getDateTimeStr(String.valueOf(System.currentTimeMillis())),idColor);       		    				
			   	// The note is inserted before its content is changed below, so line breaks are
			   	// replaced with <br> only in the note given to the action row.
			   	noteBDD.insertNote(note,0,idColor);
			   	noteBDD.close();	
			   	String texte = editTxt.getText().toString().replaceAll("(\r\n|\n)", "<br>");
			   	Log.i("texte",texte);
				note.setContenu(texte);
			    
				ActionBDD actionBDD = new ActionBDD(EditNoteActivity.this);	        		
				actionBDD.open();
				actionBDD.insert(note, "0",0,"","",0,idColor);
				actionBDD.close();	
				if (fromSelectNote == 2) {
					finish();
					
				}

        	}

        	// selectedNote 2 has already finished above; every other case returns to the list for
        	// userId.
        	if (fromSelectNote != 2) {	        		
	        	Intent listeNoteIntent = new Intent(EditNoteActivity.this, NoteListActivity.class);	
				listeNoteIntent.putExtra("userID", userId);
				startActivity(listeNoteIntent);
				finish();
        	}
}
   
    
    /**
     * Takes milliseconds as text and keeps only the day, in the device's default time zone; "0"
     * gives 1970-01-01 in UTC. Text that is not a number makes Long.parseLong throw
     * NumberFormatException.
     */
    public static String getDateTimeStr(String p_time_in_millis){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	Date l_time = new Date(Long.parseLong(p_time_in_millis));
    	return sdf.format(l_time);
    }
   
    
    
    
    /**
     * Looks the text field up again and replaces its whole content, unlike the voice result, which
     * appends.
     */
    public void changeText(String text){

       	EditText editTxt = findViewById(R.id.editText1);
       	editTxt.setText(text);

	   }
}
