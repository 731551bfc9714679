/*
 * Shows the user's notes in a grid, with a spinner that filters them by type, a search box, a
 * checkbox and a button that starts a sync task. Notes and types come from local tables through
 * NotesBDD and TypeBDD. fillNoteList builds the spinner entries, each shown as "Name(count)", and
 * loads the first entry's notes; the spinner, search and checkbox listeners later reload the grid.
 * Every load ends the grid with an empty note that opens the editor for a new note. Deleting a
 * note removes its row, queues a matching row in table_action and then starts RefreshTask through
 * lanceSync.
 */
package org.alvato.android.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.alvato.android.ObscuredSharedPreferences;

/**
 * Activity that owns the note grid, the type spinner and a package broadcast receiver; it is also
 * the grid's click listener, opening the clicked note or the "add" placeholder in
 * EditNoteActivity.
 */
public class NoteListActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String ACTION_PICK_MODULE = "org.alvato.intent.action.PICK_MODULE";
	/**
	 * Notes in grid order, kept in step with adapter; the last element is always the empty "add"
	 * placeholder once a list has been loaded.
	 */
	private List<Note> noteList;
	private GridView gvModule;
	NoteAdapter adapter;
	TypeAdapter typeAdapter;
	private Button configButton;
	private LinearLayout layout;
	/**
	 * Passed on unchanged as the "userID" extra to every activity and task started from here.
	 */
	private int userID;
	private NotesBDD noteBDD;
	private ImageButton addBtn, refreshButton;
	private Spinner spinType;
	private EditText search;
	private TextView nbNoteView;
	private TextView notetv;
	private ImageView imgoerp;
	/**
	 * Holds the most recently started sync task; each refresh or lanceSync call replaces it with a
	 * new instance.
	 */
	private RefreshTask refreshTask;
	OpenErpConnect connection;
	private CheckBox actif;
	private PackageBroadcastReceiver packageReceiver;
	private IntentFilter packageFilter;
	Configuration config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps below run in a set order: listeners are attached before noteList and the
		// adapters exist, so they must not fire until fillNoteList runs at the end.
		super.onCreate(savedInstanceState);
		Log.i("création", "msg");
		// The title bar is hidden on every screen size except large and xlarge.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE)

			requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		try {
			createPackageContext(
					"org.alvato.android",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		config = getResources().getConfiguration();
		// Masking with the NORMAL value (2) passes for NORMAL (2) and LARGE (3, whose bits include
		// 2) but not for SMALL (1) or XLARGE (4); the two branches use different add-button ids.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_NORMAL) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			addBtn = findViewById(R.id.imageButton11);
			addBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With no type entries, a new note could not be given a type, so only a hint
					// is shown.
					if (spinType.getCount() == 0) {
						Toast.makeText(NoteListActivity.this,
								R.string.addTypeFirst, Toast.LENGTH_LONG)
								.show();
					} else {
						Intent editIntent = new Intent(NoteListActivity.this,
								EditNoteActivity.class);
						// selectedNote 0 tells EditNoteActivity to create a note; "type" is the
						// spinner position, so position 0 means the "All notes" entry.
						editIntent.putExtra("selectedNote", 0);
						editIntent.putExtra("userID", userID);
						editIntent.putExtra("color", 0);
						editIntent.putExtra("type", spinType
								.getSelectedItemPosition());
						startActivity(editIntent);
						// The list is finished and not kept, so returning from the editor
						// recreates it and reloads the notes.
						finish();
					}
				}
			});

			refreshButton = findViewById(R.id.refresh1);
			refreshButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {

						Context secondAppCtx;
						// Connection settings are read from the shared preferences of another
						// installed package, wrapped in ObscuredSharedPreferences.
						secondAppCtx = createPackageContext(
								"org.alvato.android",
								Context.CONTEXT_RESTRICTED);
						SharedPreferences settings = new ObscuredSharedPreferences(
								secondAppCtx, secondAppCtx.getSharedPreferences(
										"OpenERP_Access", Context.MODE_WORLD_READABLE));
						String dbName = settings.getString("databaseName", "");
						Log.i("dataBase name", "database " + dbName);
						String address = settings.getString("serverAddress", "");
						String login = settings.getString("user", "");
						String pass = settings.getString("password", "");
						String p = settings.getString("port", "");

						// An empty or non-numeric port, for example "" when nothing is stored,
						// throws NumberFormatException; the catch below swallows it, so no task is
						// started and nothing is shown.
						int port = Integer.parseInt(p);

						String connectionType = settings.getString(
								"connectionType", "");
						String context_lang = settings.getString("context_lang", "");
					refreshTask = new RefreshTask();
					HashMap<String, Object> donne = new HashMap<String, Object>();
					donne.put("context", NoteListActivity.this);
					donne.put("userID", userID);
					// fromRefresh 1 marks a sync started by this button; lanceSync sends 0 for the
					// automatic sync.
					donne.put("fromRefresh", 1);
					donne.put("dbName", dbName);
					donne.put("address", address);
					donne.put("login", login);
					donne.put("pass", pass);
					donne.put("port", port);
					donne.put("connectionType", connectionType);
					donne.put("context_lang", context_lang);
					refreshTask.execute(donne);
					} catch (NullPointerException | NumberFormatException e) {
						
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			// Same add handler as the other branch, except that no "color" extra is sent.
			addBtn = findViewById(R.id.buttonAdd11);
			addBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (spinType.getCount() == 0) {
						Toast.makeText(NoteListActivity.this,
								R.string.addTypeFirst, Toast.LENGTH_LONG)
								.show();
					} else {
						Intent editIntent = new Intent(NoteListActivity.this,
								EditNoteActivity.class);
						editIntent.putExtra("selectedNote", 0);
						editIntent.putExtra("userID", userID);
						editIntent.putExtra("type", spinType
								.getSelectedItemPosition());
						startActivity(editIntent);
						finish();
					}
				}
			});

			refreshButton = findViewById(R.id.refresh1);
			// Identical to the refresh handler in the other branch.
			refreshButton.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View arg0) {
					try {

						Context secondAppCtx;
						secondAppCtx = createPackageContext(
								"org.alvato.android",
								Context.CONTEXT_RESTRICTED);
						SharedPreferences settings = new ObscuredSharedPreferences(
								secondAppCtx, secondAppCtx.getSharedPreferences(
										"OpenERP_Access", Context.MODE_WORLD_READABLE));
						String dbName = settings.getString("databaseName", "");
						Log.i("dataBase name", "database " + dbName);
						String address = settings.getString("serverAddress", "");
						String login = settings.getString("user", "");
						String pass = settings.getString("password", "");
						String p = settings.getString("port", "");

						int port = Integer.parseInt(p);

						String connectionType = settings.getString(
								"connectionType", "");
						String context_lang = settings.getString("context_lang", "");
					refreshTask = new RefreshTask();
					HashMap<String, Object> donne = new HashMap<String, Object>();
					donne.put("context", NoteListActivity.this);
					donne.put("userID", userID);
					donne.put("fromRefresh", 1);
					donne.put("dbName", dbName);
					donne.put("address", address);
					donne.put("login", login);
					donne.put("pass", pass);
					donne.put("port", port);
					donne.put("connectionType", connectionType);
					donne.put("context_lang", context_lang);
					refreshTask.execute(donne);
					} catch (NullPointerException | NumberFormatException e) {
						
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}

		
		actif = findViewById(R.id.checkBox11);
		// Checked before the listener is attached, so this call does not trigger fillNoteList
		// while the adapters are still null.
		actif.setChecked(true);
		actif
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
							// Any toggle rebuilds the spinner counts and the grid, since a checked
							// box limits every query to rows with Etat = 0.
							fillNoteList();

					}
				});

		nbNoteView = findViewById(R.id.nbNote1);

		spinType = findViewById(R.id.spinnerType1);
		spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Each selection reloads the grid from the database; noteList and adapter are
				// emptied together so their positions stay aligned.
				noteList.clear();
				adapter.clear();
				noteBDD = new NotesBDD(NoteListActivity.this);
				noteBDD.open();
				String currentType = (String) spinType.getSelectedItem();
				String nameType = "";
				// The type name is the label up to its first '(', so "Work(3)" gives "Work" and
				// "All notes(…)" would still give "All notes".
				for (int i = 0; i < currentType.length()
						&& (currentType.charAt(i) != '('); i++) {
					nameType += currentType.charAt(i);
				}
				Cursor c;
				// "All notes" drops the Type filter; the checkbox then decides whether only Etat =
				// 0 rows are kept.
				if (nameType.equals("All notes")) {
					if (actif.isChecked())
						c = noteBDD.getBDD().query("table_notes", null,
								"Etat = 0", null, null, null, null);
					else
						c = noteBDD.getBDD().query("table_notes", null,
								null, null, null, null, null);
				} else {
					if (actif.isChecked())
						c = noteBDD.getBDD().query("table_notes", null,
								"Type = ? AND Etat = 0", new String[] { nameType },
								null, null, null);
					else
						c = noteBDD.getBDD().query("table_notes", null,
								"Type = ?", new String[] { nameType }, null, null,
								null);
				}
				// Columns read by index: 0 id, 1 type, 2 content, 3 date, 4 Etat, 5 color.
				while (c.moveToNext()) {
					String strContenu = c.getString(2);
					String strType = c.getString(1);
					String strDate = c.getString(3);
					int color = c.getInt(5);
					Note note = new Note(strContenu, strType, strDate, color);
					note.setId(c.getInt(0));
					note.setEtat(c.getInt(4));
					noteList.add(note);
					adapter.addElement(note);
				}
				// Empty note acting as the "add" button at the end of the grid
				Note note = new Note("", "", "", 0);
				noteList.add(note);
				adapter.addElement(note);
				adapter.notifyDataSetChanged();
				// The count comes from the cursor, so the placeholder note is not included; 3
				// matching rows show "(3)".
				nbNoteView.setText("(" + c.getCount() + ")");
				c.close();
				noteBDD.close();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

			search = findViewById(R.id.search);

			// The keyboard is kept hidden when the screen opens, even though the search field is
			// present.
			getWindow().setSoftInputMode(

			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			search.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.zoom), null, null, null);
			search.clearFocus();
			search.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
					// A trailing single or double quote opens an error dialog whose OK button
					// empties the field; that change calls this listener again with an empty
					// string.
					if (s.length() > 0
							&& (s.charAt(s.length() - 1) == '\'' || s
									.charAt(s.length() - 1) == '\"')) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								NoteListActivity.this).create();
						alertDialog.setTitle(getString(R.string.errorFormat));

						alertDialog
								.setMessage(getString(R.string.messageError));

						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										search.setText("");
									}
								});

						alertDialog.show();
					} else if (spinType.getCount() == 0) {
						return;
					} else {

						String currentType = (String) spinType
								.getSelectedItem();
					
						if (currentType == null)
							return;
						else
						{
							
							// Clears and redraws before querying, so the grid is briefly empty
							// while the search runs.
							noteList.clear();
							adapter.clear();
							adapter.notifyDataSetChanged();
							noteBDD = new NotesBDD(NoteListActivity.this);
							
							 noteBDD.open(); 
							 String nameType = "";
							for (int i = 0; i < currentType.length()
									&& (currentType.charAt(i) != '('); i++) {
								nameType += currentType.charAt(i);
							}
							// Wraps the text for a substring match; "abc" becomes "%abc%" and is
							// bound as a parameter in the LIKE clause, and an empty field gives
							// "%%", which matches every row.
							String pattern = "%" + search.getText().toString() + "%";
							Cursor cAllNote = null;
							if (nameType.equals("All notes")) {
								
								if(actif.isChecked())
								{
									cAllNote = noteBDD.getBDD().query(
									"table_notes", null ,"Etat = 0 AND Contenu LIKE ?",
									new String[] { pattern }, null,
									null, null);
								}
								else
								cAllNote = noteBDD.getBDD().query(
										"table_notes", null , "Contenu LIKE ?",
										new String[] { pattern }, null,
										null, null);
								
								 
								
									} else {
										
										if(actif.isChecked())
										{
										cAllNote = noteBDD.getBDD().query(
												"table_notes",
												null,
												"Etat = 0 AND Type = ? AND  Contenu LIKE ?",
												new String[] { nameType, pattern }, null,
												null, null);
										}
										else
										cAllNote = noteBDD.getBDD().query(
												"table_notes",
												null,
												"Type = ? AND  Contenu LIKE ?",
												new String[] { nameType, pattern }, null,
												null, null);
									}
							
							 // Same column layout as in onItemSelected; the adapter is notified
							 // after each row.
							 while (cAllNote.moveToNext()) { String strContenu =
							cAllNote.getString(2); String strType =
							cAllNote.getString(1); String strDate =
							cAllNote.getString(3); int color =
							cAllNote.getInt(5); 
							Note note = new Note(
							strContenu, strType, strDate, color);
							note.setId(cAllNote .getInt(0));
							note.setEtat(cAllNote .getInt(4)); 
							noteList.add(note);
							adapter.addElement(note);
							adapter.notifyDataSetChanged();
							}
							// Empty note acting as the "add" button at the end of the grid
							Note addNote = new Note("", "", "", 0);
							noteList.add(addNote);
							adapter.addElement(addNote);
							adapter.notifyDataSetChanged();
							// The counter shows only the rows that matched the search, without the
							// placeholder.
							nbNoteView.setText("(" + cAllNote.getCount() + ")");
							cAllNote.close(); noteBDD.close();
						}
					}

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		gvModule = findViewById(R.id.gvModule);
		registerForContextMenu(gvModule);
		// Created here, after the listeners above, which only use it once they fire.
		noteList = new ArrayList<Note>();
		configButton = findViewById(R.id.buttonConf);
		// Hidden at first; fillNoteList shows it only when table_types has no rows.
		configButton.setVisibility(View.GONE);
		configButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent editIntent = new Intent(NoteListActivity.this,
						ConfigFirstNote.class);
				editIntent.putExtra("selectedNote", 0);
				editIntent.putExtra("userID", userID);
				editIntent.putExtra("type", 0);

				startActivity(editIntent);
				finish();
			}
		});

		notetv = findViewById(R.id.tvListModuleTile);

		layout = findViewById(R.id.LayoutHome);
		// The theme preference, "oerp" when unset, picks the backgrounds and text colours below;
		// an unknown value leaves the layout defaults.
		String theme = PreferenceManager
				.getDefaultSharedPreferences(NoteListActivity.this).getString("listpref", "oerp");
		if (theme.equals("oerp")) {
			layout.setBackgroundResource(R.drawable.kanban_1200x900__3);
			RelativeLayout layoutImg = findViewById(R.id.relativeLayout1);
			layoutImg.setBackgroundResource(R.drawable.menu_top_02);
			notetv.setTextColor(getResources().getColor(R.color.mauvefonceoerp));
			nbNoteView.setTextColor(getResources().getColor(R.color.mauvefonceoerp));
		}

		else if (theme.equals("alu")) {
			layout.setBackgroundResource(R.drawable.aluboard);
			RelativeLayout layoutImg = findViewById(R.id.relativeLayout1);
			layoutImg.setBackgroundResource(R.drawable.bg_menu);
			notetv.setTextColor(Color.WHITE);
			nbNoteView.setTextColor(Color.WHITE);
		}

		else if (theme.equals("chalk")) {
			layout.setBackgroundResource(R.drawable.blackboard_compressed);
			RelativeLayout layoutImg = findViewById(R.id.relativeLayout1);
			layoutImg.setBackgroundResource(R.drawable.blackboard_top);
			notetv.setTextColor(Color.WHITE);
			nbNoteView.setTextColor(Color.WHITE);
		}
		 // Both adapters start empty and get the theme; fillNoteList and the listeners fill them
		 // later.
		 typeAdapter = new TypeAdapter(NoteListActivity.this,
		 new ArrayList<String>() , theme);
		 spinType.setAdapter(typeAdapter);
		adapter = new NoteAdapter(NoteListActivity.this, new ArrayList<Note>(),
				theme);
		gvModule.setAdapter(adapter);
		gvModule.setOnItemClickListener(this);

		// Listens for package added, replaced and removed broadcasts; any of them rebuilds the
		// list through PackageBroadcastReceiver.
		packageReceiver = new PackageBroadcastReceiver();
		packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addCategory(Intent.CATEGORY_DEFAULT);
		packageFilter.addDataScheme("package");

		// Runs only after every view and adapter it uses has been assigned above.
		fillNoteList();
		registerReceiver(packageReceiver, packageFilter);
		lanceSync();
		

	}
	
	/**
	 * Starts a sync with the stored connection settings, the same way as the refresh button but
	 * reading them through OpenErpConnect.get_settings and sending fromRefresh 0.
	 */
	public void lanceSync() {
		try {

			Context secondAppCtx;
			secondAppCtx = createPackageContext(
					"org.alvato.android",
					Context.CONTEXT_RESTRICTED);
			SharedPreferences settings = OpenErpConnect
					.get_settings(secondAppCtx);
			String dbName = settings.getString("databaseName", "");
			Log.i("dataBase name", "database " + dbName);
			String address = settings.getString("serverAddress", "");
			String login = settings.getString("user", "");
			String pass = settings.getString("password", "");
			String p = settings.getString("port", "");

			// An empty or invalid port throws here, and the catch below skips the sync without any
			// message.
			int port = Integer.parseInt(p);

			String connectionType = settings.getString(
					"connectionType", "");
			String context_lang = settings.getString("context_lang", "");
			
		refreshTask = new RefreshTask();
		HashMap<String, Object> donne = new HashMap<String, Object>();
		donne.put("context", NoteListActivity.this);
		donne.put("userID", userID);
		donne.put("fromRefresh", 0);
		donne.put("dbName", dbName);
		donne.put("address", address);
		donne.put("login", login);
		donne.put("pass", pass);
		donne.put("port", port);
		donne.put("connectionType", connectionType);
		donne.put("context_lang", context_lang);
		refreshTask.execute(donne);
		} catch (NullPointerException | NumberFormatException e) {
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the note grid gets a context menu.
		if (v.getId() == R.id.gvModule) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// With 3 notes the list holds 4 items, so positions 0 to 2 get a Delete entry and the
			// placeholder at 3 gets no menu.
			if (info.position < noteList.size() - 1) // Si note != bouton ajout
			{
				menu.setHeaderTitle(this.getString(R.string.titleQuitApplication));
				menu.setHeaderIcon(android.R.drawable.ic_menu_info_details);
				menu.add(Menu.NONE, Menu.NONE, Menu.NONE, this.getString(R.string.titleDelete));
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The action is recognised by comparing the item's title text with the Delete string,
		// since the item was added with Menu.NONE as its id.
		if (item.toString().equals(this.getString(R.string.titleDelete))) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setTitle(this.getString(R.string.titleDelete)); // Setting
																		// Dialog
																		// Title
			alertDialog.setMessage(this.getString(R.string.messageDelete)); // Setting
																			// Dialog
																			// Message
			alertDialog.setButton2(this.getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					this.getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// If the menu info is not an AdapterContextMenuInfo, info stays null
							// and the next lines throw a NullPointerException.
							AdapterView.AdapterContextMenuInfo info = null;
							try {
								info = (AdapterView.AdapterContextMenuInfo) item
										.getMenuInfo();
							} catch (ClassCastException e) {

							}
							NotesBDD noteBDD = new NotesBDD(
									NoteListActivity.this);
							noteBDD.open();
							// Removes the row by id from the local notes table; noteList and the
							// grid still show it until the next reload.
							noteBDD.removeNote(noteList.get(info.position)
									.getId());
							noteBDD.close();
							
							ActionBDD actBDD = new ActionBDD(
									NoteListActivity.this);
							actBDD.open();
							// table_action holds the changes waiting for sync; the deleted note is
							// recorded there with the flag "1".
							Cursor cAction = actBDD.getBDD().query(
									"table_action", null, null, null, null, null,
									null);
							// With no queued actions, a new action row is inserted at once.
							if (cAction.getCount() == 0)
							{
								actBDD.insert(noteList.get(info.position), "1", 0, "", "", 0, 0);
							}
							else
							{
							// Looks for a queued row whose content (column 2) matches the note,
							// either exactly or with each "\r\n" or "\n" replaced by "<br>"; the
							// first match is updated instead of adding a second row.
							while (cAction.moveToNext()) {
								String strContenu = cAction
								.getString(2);
								Log.i("comparaison de contenu pour elete", strContenu + "    ffe       " + noteList.get(info.position).getContenu());
								// A queued create holds the note's line breaks as <br>.
								if(strContenu.equals(noteList.get(info.position).getContenu()) || strContenu.equals(noteList.get(info.position).getContenu().replaceAll("(\r\n|\n)", "<br>")))
								{
								actBDD.updateNote(cAction
								.getInt(0),noteList.get(info.position), 0, noteList.get(info.position).getColor(), "1");
								break;
								}
							}
							// The cursor ends after the last row only when the loop ran out
							// without a break, so no match was found and a new row is inserted.
							if (cAction.isAfterLast())
								actBDD.insert(noteList.get(info.position), "1", 0, "", "", 0, 0);
							}
							cAction.close();
							actBDD.close();
							
								// Starts a sync right after the delete is queued.
								lanceSync();
							

						}
					});
			alertDialog.show();

		}

		// Returning false lets other handlers see the item as well; the actual delete runs later
		// in the dialog's Yes button.
		return false;
	}

	public void showToastBadVersion() {
		Toast toast = Toast.makeText(NoteListActivity.this, R.string.badVersion,
				Toast.LENGTH_LONG);
		toast.show();
	}

	public void showToastFinish() {

		Toast toast = Toast
				.makeText(NoteListActivity.this, R.string.syncFinish,
						Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; the receiver is registered for the
		// activity's whole lifetime.
		unregisterReceiver(packageReceiver);

	}

	/**
	 * Rebuilds the spinner labels with note counts, then reloads the grid with the notes of the
	 * first entry. It needs actif, configButton, nbNoteView, typeAdapter, adapter and noteList to
	 * be set already.
	 */
	public void fillNoteList() {
		typeAdapter.clear();
		noteBDD = new NotesBDD(NoteListActivity.this);

		noteBDD.open();
		TypeBDD typeBDD = new TypeBDD(NoteListActivity.this);
		typeBDD.open();
		Cursor cType = typeBDD.getBDD().query("table_types", null, null, null,
				null, null, null);

		// An empty type table shows the configuration button.
		if (cType.getCount() == 0) {
			configButton.setVisibility(View.VISIBLE);
		} else {
			configButton.setVisibility(View.GONE);
		}
		List<String> listSpinType = new ArrayList<String>();
		while (cType.moveToNext()) {
			
			String typeTest = cType.getString(1);
			Cursor c1;
			// When the checkbox is checked, only notes with Etat = 0 are counted.
			if(actif.isChecked())
			{
				c1 = noteBDD.getBDD().query(
						"table_notes", null,
						"Type = ? AND Etat = 0", new String[] { typeTest }, null,
								null, null);
			}
			else
			c1 = noteBDD.getBDD().query("table_notes", null,
					"Type = ?", new String[] { typeTest }, null, null, null);
			
			nbNoteView.setText("(" + c1.getCount() + ")");
			// Builds the label with no space before the count, for example "Work" with 3 notes
			// becomes "Work(3)"; the other methods depend on this when they cut the name at '('.
			typeTest += "(" + c1.getCount() + ")";
			c1.close();
			// "All notes" is added once, before the first type, so it is always position 0; with
			// no types it is never added.
			if (!listSpinType.contains("All notes")) {
				listSpinType.add("All notes");
				typeAdapter.addElement("All notes");
			}
			listSpinType.add(typeTest);
			typeAdapter.addElement(typeTest);
			typeAdapter.notifyDataSetChanged();
		}
		cType.close();

		typeBDD.close();

		// noteList and adapter are cleared together so grid positions still index noteList.
		adapter.clear();
		noteList.clear();
		// Selecting position 0 may also fire onItemSelected, which reloads the same notes a second
		// time.
		spinType.setSelection(0);

		// With no types the grid stays empty, without even the placeholder, and nbNoteView keeps
		// its previous text.
		if (listSpinType.size() != 0) {
			String currentType = listSpinType.get(0);

			String nameType = "";
			for (int i = 0; i < currentType.length()
					&& (currentType.charAt(i) != '('); i++) {
				nameType += currentType.charAt(i);
			}
			Cursor c;
			if (nameType.equals("All notes")) {
				if(actif.isChecked())
				{
					 c = noteBDD.getBDD().query("table_notes",
							 null,"Etat = 0", null, null, null, null); }
				 else
				 c = noteBDD.getBDD().query("table_notes", null,
				 null, null, null, null, null);
			} else {
				if(actif.isChecked())
				{c = noteBDD.getBDD().query("table_notes", null,
						"Type = ? AND Etat = 0", new String[] { nameType }, null, null,
						null);}
				else
				c = noteBDD.getBDD().query("table_notes", null,
						"Type = ?", new String[] { nameType }, null, null, null);
			}
			// Same column layout as the other loaders: 0 id, 1 type, 2 content, 3 date, 4 Etat, 5
			// color.
			while (c.moveToNext()) {
				String strContenu = c.getString(2);
				String strType = c.getString(1);
				String strDate = c.getString(3);
				Note note = new Note(strContenu, strType, strDate, c
						.getInt(5));
				note.setId(c.getInt(0));
				note.setEtat(c.getInt(4));
				noteList.add(note);
				adapter.addElement(note);
				adapter.notifyDataSetChanged();
			}
			// The empty note at the end is the "add" placeholder that onItemClick and
			// onCreateContextMenu detect.
			Note note = new Note("", "", "", 0);
			noteList.add(note);
			adapter.addElement(note);
			adapter.notifyDataSetChanged();
			// Replaces the per-type counts written in the loop above with the number of notes
			// loaded.
			nbNoteView.setText("(" + c.getCount() + ")");
			c.close();
		}
		noteBDD.close();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		Intent editIntent = new Intent(NoteListActivity.this,
				EditNoteActivity.class);
		// Starts at 1 to skip "All notes" and finds the spinner position whose name matches the
		// note's type; if no name matches, as for the placeholder, no "type" extra is sent.
		for (int i = 1; i < spinType.getCount(); i++) {
			String currentType = (String) spinType.getItemAtPosition(i);
			String nameType = "";
			for (int j = 0; j < currentType.length()
					&& (currentType.charAt(j) != '('); j++) {
				nameType += currentType.charAt(j);
			}
			Log.i("type comparaison", noteList.get(position).getType() + "      " + nameType + "    " + currentType);
			if(noteList.get(position).getType().equals(nameType))
			{
				editIntent.putExtra("type", i);
				break;
			}
		}
		// A note with empty content and empty type is treated as the placeholder, so
		// EditNoteActivity gets selectedNote 0 and creates a new note; any other note gets 1 and
		// is edited.
		if (noteList.get(position).getContenu().equals("")
				&& noteList.get(position).getType().equals("")) // Si c'est la
																// note bouton
																// ajout
		{
			editIntent.putExtra("selectedNote", 0);
		} else {
			editIntent.putExtra("selectedNote", 1);
		}

		editIntent.putExtra("contenu", noteList.get(position).getContenu());
		editIntent.putExtra("date", noteList.get(position).getDate());
		editIntent.putExtra("idNote", noteList.get(position).getId());
		editIntent.putExtra("userID", userID);
		editIntent.putExtra("color", noteList.get(position).getColor());
		startActivity(editIntent);
		// Like the add button, finishing here means this list is rebuilt when it is opened again.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menumodule, menu);
		return true;
	}

	/**
	 * Returns true for addType; the settings case has no break, so it also runs the default branch
	 * and returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {

		// Opens the type creation screen without finishing, so this list stays underneath.
		case R.id.addType:
			Intent intent = new Intent(NoteListActivity.this,
					createType.class);
			intent.putExtra("selectedNote", 1);
			intent.putExtra("userID", userID);
			Intent intentNote = new Intent(NoteListActivity.this,
					NoteListActivity.class);

			intent.putExtras(intentNote);
			startActivity(intent);
			break;

		case R.id.settings:
			Intent intent1 = new Intent(NoteListActivity.this,
					SettingsPreferenceActivity.class);
			intent1.putExtra("userID", userID);

			startActivity(intent1);
			// Finishes this list after starting settings, then falls through to the default case.
			finish();
			// falls through to the default handling

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	/**
	 * On any package added, replaced or removed broadcast matched by the filter in onCreate, it
	 * calls fillNoteList to rebuild the spinner and the grid.
	 */
	class PackageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
				fillNoteList();

		}
	}

}
