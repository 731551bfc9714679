/*
 * Lets the user name a new note type and saves it with a colour chosen from how many types already
 * exist. A click opens TypeBDD, counts the stored rows, inserts the name with the matching R.color
 * resource id and closes that database. It then records the same name as a Note through ActionBDD
 * and returns to NoteListActivity. A text watcher on the name field raises an error dialog
 * whenever the text holds a quote, and empties the field once the dialog is dismissed.
 */
package org.alvato.android.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * @name createType
 * @description Add type
 *
 */
public class createType extends Activity {

	/**
	 * Holds the type name; its text is read separately for the type row and for the Note, both at
	 * click time.
	 */
	private EditText edit;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold editText1 and button1, which are looked up next.
		setContentView(R.layout.createtype);
		
		this.edit=this.findViewById(R.id.editText1);
		this.button=this.findViewById(R.id.button1);
		
		// Everything runs on the click, in order: type row written and its database closed, Note
		// written, then navigation.
		this.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            //Recovery base
				TypeBDD typeBDD = new TypeBDD(createType.this);
	            // Sets the static handle that TypeBDD.getBDD returns on the next line, so it must
	            // come first.
	            typeBDD.open();
				// The 0 is replaced at once by the row count.
				int cpt=0;
				// Every column is fetched but only the row count is used.
				Cursor c= TypeBDD.getBDD().query("table_types", null,null, null, null, null,null);
				// An empty table gets the palette's first colour; later types get the next
				// R.color resource id from the switch.
				cpt=c.getCount();
				//Add to the base
				if(cpt==0)
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.skyblue);
				else{
				// ++cpt maps n stored types to case n+1. For example, 3 stored types gives case 4,
				// violet; 32 or more give the last colour, whitesmoke.
				switch (++cpt) {
				case 1:
					// The resource id itself is stored, not a resolved colour; TypeAdapter later
					// passes it to setBackgroundResource.
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.skyblue);             
					break;

				// One stored type: ++cpt gives 2, so the second type is yellow.
				case 2:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.yellow);             
					break;

				case 3:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.peachpuff);             
					break;

				case 4:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.violet);             
					break;

				case 5:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.turquoise);             
					break;

				case 6:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.thistle);             
					break;

				case 7:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.springgreen);             
					break;
					
				case 8:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.yellowgreen);             
					break;

				case 9:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.red);             
					break;				

				case 10:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.aqua);             
					break;

				case 11:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.orange);             
					break;

				case 12:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.navy);             
					break;

				case 13:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.mediumvioletred);             
					break;

				case 14:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.magenta);             
					break;

				case 15:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.lime);             
					break;

				case 16:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.lawgreen);             
					break;
					
				case 17:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.lightseagreen);             
					break;

				case 18:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.lavender);             
					break;

				case 19:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.khaki);             
					break;

				case 20:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.hotpink);             
					break;

				case 21:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.greenyellow);             
					break;

				case 22:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.green);             
					break;
					
				case 23:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.gold);             
					break;

				case 24:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.fuchsia);             
					break;

				case 25:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.dodgerblue);             
					break;

				case 26:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.deepskyblue);             
					break;

				case 27:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.darkslateblue);             
					break;

				case 28:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.darkseagreen);             
					break;

				case 29:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.darkred);             
					break;
					
				case 30:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.darkgoldenrod);             
					break;

				case 31:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.crimson);             
					break;

				// 31 stored types give case 32, the last colour before whitesmoke.
				case 32:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.chartreuse);             
					break;

				case 33:
				default:
					typeBDD.insertType(createType.this.edit.getText().toString(), R.color.whitesmoke);             
					break;
					
				
					}
			}
			//Close BD
			c.close();
			// Closes the shared static handle before ActionBDD is opened.
			typeBDD.close();

			

			ActionBDD actionBDD=new ActionBDD(createType.this);
			actionBDD.open();

			// The Note carries the typed name; the other arguments are the same fixed values for
			// every new type.
			Note note = new Note(createType.this.edit.getText().toString(), "tableType", "d",0);
			//Add To base
			actionBDD.insert(note,"0",0,"","",0,0);
			//Close base
			actionBDD.close();
			
			//Back to the list
			Intent intent = new Intent(createType.this.getApplicationContext(), NoteListActivity.class);
			//Clear the activities above the list
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			//New activity
			startActivity(intent);
			// Ends this form so it does not stay open beneath the list.
			finish();		
			
			}
			});
			
			// Only onTextChanged acts; the two other callbacks are empty because TextWatcher
			// requires all three.
			this.edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Error when the ' or " is written
					if(s.length()!=0)
						if(s.toString().indexOf('\'')>=0||s.toString().indexOf('\"')>=0){
									  
							// A quote or double quote anywhere in the field, typed or pasted, raises
							// this dialog.
							AlertDialog alertDialog = new AlertDialog.Builder(createType.this).create();
						    alertDialog.setTitle(createType.this.getString(R.string.errorFormat));
						    alertDialog.setMessage(createType.this.getString(R.string.messageError));
						    // OK empties the field; that setText fires onTextChanged again with
						    // empty text, which the length check skips, so no second dialog opens.
						    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					              // Clear the text
						    	createType.this.edit.setText("");
					            }
				            });
						    // The check runs on every edit, so the dialog appears again after any
						    // change while a quote remains.
						    alertDialog.show();
												
						}
					
				}
				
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
