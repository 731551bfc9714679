/*
 * First-run screen that asks for the name of an initial note type, saves it with the yellowgreen
 * colour and opens the note editor. The button opens TypeBDD, inserts the typed text, closes it,
 * then starts EditNoteActivity with selectedNote 0, type 0 and the userID from the launching
 * intent, and finishes so back does not return here. A text watcher shows an error dialog whenever
 * the text contains a single or double quote, and its OK button empties the field.
 */
package org.alvato.android.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

//Activité servant à la création du premier type lors du premier lancement de l'application
public class ConfigFirstNote extends Activity{
	
	private Button nextBtn;
	private EditText editTxt;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.config_first_note);
			
			nextBtn = findViewById(R.id.button1);
			editTxt = findViewById(R.id.editText1);
			
			nextBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//Ajout du nouveau type par défault
					TypeBDD typeBdd = new TypeBDD(ConfigFirstNote.this);
					typeBdd.open();
					// The text is saved as it stands at click time, empty included; the watcher
					// below only warns about quotes.
					typeBdd.insertType(editTxt.getText().toString(), R.color.yellowgreen);
					typeBdd.close();
					
					// The launching intent must carry extras with userID; with no extras, extras
					// is null and getInt below fails.
					Bundle extras = getIntent().getExtras();
					
					Intent intent = new Intent(ConfigFirstNote.this, EditNoteActivity.class);
					intent.putExtra("selectedNote", 0);
					intent.putExtra("userID", extras.getInt("userID"));
					intent.putExtra("type", 0);
					startActivity(intent);
					finish();
				}
			});
			
			editTxt.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					//Si il y a eu un caractere non autoriser
					if(s.toString().indexOf('\'') >= 0 || s.toString().indexOf('"') >= 0){

						// The check scans the whole current text, so a pasted string with a quote
						// anywhere also opens the dialog; clearing through OK calls this method
						// again with empty text, which passes.
						AlertDialog alertDialog = new AlertDialog.Builder(ConfigFirstNote.this).create();
			            alertDialog.setTitle(getString(R.string.errorFormat));
			            alertDialog.setMessage(getString(R.string.messageError));
			            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",
			                    new DialogInterface.OnClickListener() {

			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                    editTxt.setText("");
			                }
			            });
			            alertDialog.show();
					}
					
				}
				
				// Required by TextWatcher but not needed here.
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
}
