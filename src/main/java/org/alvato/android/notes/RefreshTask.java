/*
 * Synchronizes local notes and note stages with an XML-RPC server on a background thread, then
 * refreshes the calling list screen. doInBackground logs in through the common endpoint and, on a
 * refresh, checks the version of the server's "process" module. It then pushes each pending local
 * action (create, delete or update) to the server and reconciles the local type and note tables
 * against what the server returns. The returned map carries the caller under "noteList" and a
 * status under "result", and onPostExecute reads both to pick a toast before it refills the list.
 * The two private helpers strip HTML tags, or turn them into line breaks, so server memos can be
 * compared with plain local text or shown as it.
 */
package org.alvato.android.notes;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlrpc.android.XMLRPCClient;
import org.xmlrpc.android.XMLRPCException;

/**
 * Runs with a single parameter map, reading only params[0]. Its keys are dbName, address,
 * connectionType, port, login, pass, context_lang, context, fromRefresh and userID.
 */
public class RefreshTask extends AsyncTask<HashMap<String,Object>, Void, HashMap<String,Object>>
{
	private static final String ACCESS_INFO = "OpenERP_Access";
	
	/**
	 * These static fields are overwritten on every run, so all instances share whatever the latest
	 * run wrote.
	 */
	private static String context_lang;
	private static String user;
	private static String password;
	private static String server_date;
	private static String last_date;
	private static int userID;
    private static int emp_id;
    private static String connectionType;
    private static int port;
    
    private static String databaseName;
	private static String serverAddress;
	private static OpenErpConnect connection;
	/**
	 * Scratch flag reused by each matching loop below and reset before each of them.
	 */
	private boolean isPresent;
	
	@SuppressWarnings("unchecked")
	@Override
	protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params)
	{
		databaseName = (String) params[0].get("dbName");
		Log.i("database name : ", "   defdef  " +databaseName);
		String address = (String)params[0].get("address");
		connectionType = (String)params[0].get("connectionType");
		// port must be an Integer, because this cast and its unboxing happen outside the try
		// block.
		port = (Integer)params[0].get("port");
		user = (String)params[0].get("login");
		password = (String)params[0].get("pass");
		context_lang = (String)params[0].get("context_lang");
		
		Integer id = null;
		OpenErpConnect connection = null;
		try
		{
			URL loginUrl = new URL(connectionType, address, port, "/xmlrpc/common");
			XMLRPCClient client = new XMLRPCClient(loginUrl);
            // "login" returns the user id, or false when it refuses the login. On a URL or XML-RPC
            // failure or a refused login, connection stays null and the map is returned with "erreur".
            id = (Integer) client.call("login", databaseName,user,password);
            connection = new OpenErpConnect(connectionType, address, port, databaseName,user,password, id);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (XMLRPCException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		
		// Defaults: "erreur" stays the result unless a later branch replaces it. "noteList"
		// carries the context, which onPostExecute casts to NoteListActivity.
		HashMap<String, Object> hashReturn = new HashMap<String, Object>();
		hashReturn.put("noteList", params[0].get("context"));
		hashReturn.put("result","erreur");
		
		

		if (connection != null)
		{
			String version;
			try
			{
				// Reads latest_version of the module named "process" to derive a two-character
				// version key.
				Integer[] idsvers = connection.search("ir.module.module", new Object[]{new Object[]{"name", "=", "process"}});
				List<HashMap<String,Object>> list = connection.read("ir.module.module", idsvers, new String[]{"latest_version"}, connection.getContextLang());
	        
				try
				{
					// The key is the first character plus the third, so "7.0.1" gives "70". When
					// the third character is 's' the key is the first character plus "0", so "7.s"
					// also gives "70".
					version = (String) list.get(0).get("latest_version");
	            
					if(version.charAt(2)=='s')
					{
						version= ""+version.charAt(0) + "0";
					}
					else
					{
						version= ""+version.charAt(0) + version.charAt(2) ;
					}
				}
				catch (ClassCastException cce) 	//impossible de caster le string
				{
					// A non-string value such as false lands here, and a string shorter than three
					// characters lands in the next catch; both fall back to "60".
					version = "60";
	            }
				catch (StringIndexOutOfBoundsException se)
				{
					version = "60";
				}
				
				// fromRefresh must be present. Only when it equals 1 is any key other than "70"
				// rejected with "badversion", and that happens before any local or server change.
				if(	(Integer) params[0].get("fromRefresh") == 1 )
				{
					if(!version.equals("70")){
						hashReturn.put("result","badversion");
						return hashReturn;
	            	}
				}		
				
				userID = (Integer)params[0].get("userID");
			
				// Domain triple user_id = login id, which limits the stage search to the logged-in
				// user's stages.
				Object[] requete = new Object[3];
			    requete[0] = "user_id";
			    requete[1] = "=";
			    requete[2] = id;
			    
			    // When the note search gives null and no actions are pending, every row of
			    // table_notes is removed and the method returns with "erreur". With pending
			    // actions it goes on to the full sync.
			    if(connection.search("note.note") == null)
			    {
			    	ActionBDD actbdd = new ActionBDD((Context)params[0].get("context"));
			    	actbdd.open();
			    	Cursor cAction = actbdd.getBDD().query("table_action", null , null, null, null, null, null);
			    	if(cAction.getCount() <= 0)
			    	{
			    		cAction.close();
						actbdd.close();
			    		NotesBDD noteBDD = new NotesBDD((Context)params[0].get("context"));
			    		noteBDD.open();
			    		Cursor c = noteBDD.getBDD().query("table_notes", null , null, null, null, null, null);
			    		while(c.moveToNext()){
			    			noteBDD.removeNote(c.getInt(0));
			    		}
			    		c.close();
			    		noteBDD.close();
			    		return hashReturn;
			    	}
			    	else
			    	{
			    		cAction.close();
			    		actbdd.close();
			    	}
			    }
	            
	           
	            Integer[] tabID = connection.search("note.stage", new Object[]{requete});
	 
	            List<HashMap<String, Object>> listeTypeServer = connection.read("note.stage", tabID,
		        		 new String[]{"id", "name"}, null);
	            
	            // These records are read before the pending actions are applied; the action loop
	            // matches against them and the date lookup further down uses listeDate.
	            tabID = connection.search("note.note");
	            List<HashMap<String, Object>> listeNoteServer = connection.read("note.note", tabID, null, null);
	            List<HashMap<String, Object>> listeDate = connection.perm_read("note.note", tabID, new String[]{"id","write_date"}, null);
	            
	            
	            TypeBDD typeBDD = new TypeBDD((Context)params[0].get("context"));
	    		typeBDD.open();
	            
				Cursor cType = typeBDD.getBDD().query("table_types", null , null, null, null, null, null);
				List<String> listeTypeLocal = new ArrayList<String>();
				
				/*
				 * Verifie les types qui sont en local et pas sur le serveur
				 */
				isPresent = false;
				// A local type (column 1) is kept if some server stage has the same name and
				// removed otherwise. With no server stages the flag never turns true, so every
				// local type is removed.
				while(cType.moveToNext()){
					String typeTest = cType.getString(1);
					for(int i = 0 ; i < listeTypeServer.size() ; i++) {
						if(typeTest.equals(listeTypeServer.get(i).get("name"))){
							isPresent = true;
							break;
						}
						else{
							isPresent = false;
						}
					}
					if(isPresent == false){
						typeBDD.removeType(typeTest);
					}
					else{
						listeTypeLocal.add(typeTest);
					}
				}
				isPresent = false;
				cType.close();
				
				/*
				 * Ajoute les types qui sont sur le serveur et pas en local
				 */
				int cpt = listeTypeLocal.size();
				for(int i = 0 ; i < listeTypeServer.size() ; i++) {
					if(!listeTypeLocal.contains(listeTypeServer.get(i).get("name"))){
						// Colors come from a counter that starts at the number of kept local
						// types. With 2 kept, the first new stage gets case 3 (peachpuff) and the
						// next gets case 4 (violet); from 33 on, every new stage gets whitesmoke.
						switch(++cpt){
							case 1: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.skyblue); break;					
							case 2: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.yellow); break; 
							case 3: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.peachpuff);break;
							case 4: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.violet); break;														
							case 5: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.turquoise); break;														
							case 6: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.thistle);break;														
							case 7: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.springgreen); break;
							case 8: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.yellowgreen); break;
							case 9: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.red); break;
							case 10: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.aqua); break;
							case 11: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.orange); break;
							case 12: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.navy); break;
							case 13: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.mediumvioletred); break;
							case 14: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.magenta); break;
							case 15: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.lime);break;
							case 16: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.lawgreen); break;														
							case 17: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.lightseagreen); break;														
							case 18: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.lavender);break;														
							case 19: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.khaki); break;
							case 20: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.hotpink); break;														
							case 21: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.greenyellow);break;
							case 22: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.green); break;														
							case 23: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.gold);break;														
							case 24: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.fuchsia); break;
							case 25: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.dodgerblue); break;
							case 26: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.deepskyblue); break;
							case 27: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.darkslateblue);break;
							case 28: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.darkseagreen); break;														
							case 29: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.darkred); break;														
							case 30: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.darkgoldenrod);break;														
							case 31: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.crimson); break;
							case 32: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.chartreuse); break;														
							case 33: default: typeBDD.insertType(listeTypeServer.get(i).get("name").toString(),R.color.whitesmoke);break;														

						}
					}
				}
				typeBDD.close();
	            
	            
			    
			    // Each pending action row supplies its id (col 0), type name (1), content (2),
			    // action code (4), open flag (5), old content (6) and color (9). Every row is
			    // removed locally once handled, even when no server note matched.
			    ActionBDD actbdd = new ActionBDD((Context)params[0].get("context"));
			    actbdd.open();
			    Cursor cAction = actbdd.getBDD().query("table_action", null , null, null, null, null, null);
				
			    /*
			     * Boucle qui va traiter les actions en attente du Refresh.
			     */
			    String contenu,type;
			    int idAction,color;
			    Integer idType = 0;
			    String action,oldCont;
			    boolean open;
			    Integer[] ids = new Integer[1];
				while(cAction.moveToNext())
				{				    
					
					contenu = cAction.getString(2);
					type = cAction.getString(1);
					idAction = cAction.getInt(0);	
					// Cleared for each action so a match from an earlier row cannot carry over
					// into this one.
					ids[0] = null;
					action = cAction.getString(4);
					oldCont = cAction.getString(6);
					color = cAction.getInt(9);
					// A stored 0 means open, and the sync loop below writes the same 0/1
					// convention back.
					if(cAction.getInt(5) == 0)
					{
						open = true;
					}
					else
					{
						open = false;
					}
					
					/*
					 * Cas ou l'action est de type creation
					 */
					if(action.equals("0"))
					{
						// A type of "tableType" marks a new stage, created with user_id set to the
						// login id. Any other row creates a note whose stage_id comes from the
						// server stage with that name. If no stage has that name, idType keeps its
						// earlier value, which is 0 at first.
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("name",contenu);
						
						
						
						if(!type.equals("tableType"))
						{
							for(int i = 0 ; i < listeTypeServer.size() ; i++) {
								if(listeTypeServer.get(i).get("name").equals(type)) {
									idType = (Integer) listeTypeServer.get(i).get("id");
									break;
								}
							}
							
							hashMap.put("open",open);
							// The server memo wraps the plain content in a paragraph tag. The
							// strip helper removes that tag again before any comparison.
							hashMap.put("memo", "<p>"+contenu+"</p>");
							
				            hashMap.put("stage_id", idType);
				            
				            hashMap.put("color", color);
				            
				            
				            connection.create("note.note", hashMap, null);
						}
						else
						{
							hashMap.put("user_id", id);
							connection.create("note.stage", hashMap, null);
						}
						actbdd.removeNote(idAction);
			            continue;
					}
					
					/*
					 * Cas ou l'action est de type suppression
					 */
					if(action.equals("1"))
					{
						// Server memos hold HTML and local contents do not, so notes are matched
						// by their text with tags and newlines stripped. The first equal memo
						// wins; with none, as for a note that never reached the server, nothing is
						// unlinked.
						for(int i = 0 ; i < listeNoteServer.size() ; i++) {
							String ct = checkAffichageDeleteBalise(contenu);
							String mem = checkAffichageDeleteBalise(listeNoteServer.get(i).get("memo").toString());
							if(ct.equals(mem)) {
								ids[0] = (Integer) listeNoteServer.get(i).get("id");
								break;
							}
						}
						Log.i("passage dans unlink", "msg");		
						if(ids[0] != null)
							connection.unlink("note.note", ids);
						actbdd.removeNote(idAction);
						continue;
					}

					/*
					 * Cas ou l'action est de type update
					 */
					
					
					for(int i = 0 ; i < listeNoteServer.size() ; i++) {
						// An update looks up the server note by its old content, since the content
						// field already holds the edited text. With no match, no write is sent.
						String ct = checkAffichageDeleteBalise(oldCont);
						String mem = checkAffichageDeleteBalise(listeNoteServer.get(i).get("memo").toString());
						if(ct.equals(mem)) {
							ids[0] = (Integer) listeNoteServer.get(i).get("id");
							break;
						}
					}
					
					/*Recupere l'id du type , nous permettant de faire une requette qui permet de mettre a jour la note dans le serveur*/
					for(int i = 0 ; i < listeTypeServer.size() ; i++) {
						if(listeTypeServer.get(i).get("name").equals(type))
						{
							idType = (Integer) listeTypeServer.get(i).get("id");
							break;
						}
					}
					
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("name",contenu);
					hashMap.put("open",open);
					hashMap.put("memo", "<p>"+contenu+"</p>");
					
		            hashMap.put("stage_id", idType);
		            
		            hashMap.put("color", color);
		            
		            if(ids[0] != null)
		            	connection.write("note.note", ids , hashMap, null);
		            
					actbdd.removeNote(idAction);
				}
				cAction.close();
				actbdd.close();
				
				// Reads the notes again so that creates, unlinks and writes from the action loop
				// are reflected; stage_ids is needed for the stage matching below.
				tabID = connection.search("note.note");
				/*
	             * Recupere de nouveau la liste de toutes les notes du serveurs, mise a jour apres le traitement des action
	             */  
	            listeNoteServer = connection.read("note.note", tabID,
	            		new String[]{"id", "name", "stage_ids", "stage_id", "memo", "open", "color"}, null);
	            
	            NotesBDD noteBDD = new NotesBDD((Context)params[0].get("context"));
	            noteBDD.open();
	            
	            Cursor c = noteBDD.getBDD().query("table_notes", null , null, null, null, null, null);
	            List<Note> listNote = new ArrayList<Note>();
	            /*
	             * Supprimer en local les notes plus présentes sur le serveur.
	             */
	            String stageName = "";
	            isPresent = false;
	            // A local note survives only if some server note has the same stripped text and a
	            // stage whose name equals the note's local type. That stage is found by walking
	            // the server stages in order and taking the first one present in the note's
	            // stage_ids.
	            while(c.moveToNext())
	            {
	            	contenu = c.getString(2);
	            	type = c.getString(1);
	            	String date = c.getString(3);
	            	
					// Built from content (col 2), type (1), date (3) and open flag (5), with the
					// row id kept for removal or update.
					Note note = new Note(contenu,type,date,c.getInt(5));
					note.setId(c.getInt(0));
					for(int i = 0 ; i < listeNoteServer.size() ; i++) {
						Object[] stageIDS = (Object[]) listeNoteServer.get(i).get("stage_ids");
						for(int j = 0 ; j < listeTypeServer.size() ; j++) {
							Integer stageID = (Integer) listeTypeServer.get(j).get("id");
							for(int k = 0 ; k < stageIDS.length ; k++) {
								// Null-aware equality: a null entry in stage_ids matches only a
								// null stage id.
								if(stageIDS[k] == null ? stageID == null : ((Integer)stageIDS[k]).equals(stageID)){
									stageName = listeTypeServer.get(j).get("name").toString();
									isPresent = true;
									break;
								}
								else{
									isPresent = false;
								}
							}
							if(isPresent == true)
								break;
						}
						String ct = checkAffichageDeleteBalise(contenu);
						String mem = checkAffichageDeleteBalise(listeNoteServer.get(i).get("memo").toString());
						if(ct.equals(mem) && type.equals(stageName)) {
							isPresent = true;
							break;
						}
						else{
							isPresent = false;
						}
					}
					if(isPresent == false){
						noteBDD.removeNote(note.getId());
					}
					else
						listNote.add(note);
	            }
	            c.close();
	            
	            /*
	             * Ajoute chaque note du serveur qui ne sont pas presentes localement.
	             * Et les notes qui ont etes update depuis la derniere connection
	             */
	            for(int i = 0 ; i < listeNoteServer.size() ; i++) {
	            	// Reset for each server note; a note whose stage_ids hold no known stage keeps
	            	// "" and is skipped entirely.
	            	type = "";
	            	Object[] stageIDS = (Object[]) listeNoteServer.get(i).get("stage_ids");
	            	for(int j = 0 ; j < listeTypeServer.size() ; j++) {
	            		Integer stageID = (Integer) listeTypeServer.get(j).get("id");
	            		boolean cond = false;
	            		for(int k = 0 ; k < stageIDS.length ; k++) {
	            			if(stageIDS[k] == null ? stageID == null : ((Integer)stageIDS[k]).equals(stageID)){
	            				type = listeTypeServer.get(j).get("name").toString();
	            				cond=true;
	            				break;
	            			}
	            			else{
	            				cond = false;
	            			}
	            		}
	            		if(cond==true) break;
	            	}
	            	
	            	if(!type.equals("")) {
						String noteDate = "";
	            		// The date is the write_date text up to its first space, so "aa bb" gives
	            		// "aa". Without a matching perm_read entry it stays "".
	            		for(int m = 0 ; m < listeDate.size() ; m++) {
	            			int idDate = (Integer) listeDate.get(m).get("id");
	            			int noteID = (Integer) listeNoteServer.get(i).get("id");
	            			if(idDate == noteID)
	            			{
	    						String date = listeDate.get(m).get("write_date").toString();
	    						int j =0;
	    						while( j < date.length() && date.charAt(j) != ' '){
	    							noteDate += date.charAt(j);
	    							j++;
	    						}
	            			}
						}
							
	            		// For display, <br> and <div> become newlines and other tags are dropped.
	            		String ctn = checkAffichageReplaceBalise(listeNoteServer.get(i).get("memo").toString());
	            		
	            		String etat = listeNoteServer.get(i).get("open").toString();
	            		Note note = new Note(ctn,type,noteDate,0);

	            		// A missing color is stored as 0.
	            		if(listeNoteServer.get(i).get("color") == null) {
	            			note.setColor(0);
	            		}
						else {
							note.setColor((Integer)listeNoteServer.get(i).get("color"));
						}
	            		
	            		// Relies on Note.equals. A server note equal to a kept local note updates
	            		// that row; otherwise a new row is inserted. The flag is 0 when the server
	            		// reports open as "true" and 1 otherwise.
	            		if(!listNote.contains(note)){
	            			if(etat.equals("true")){
	            				noteBDD.insertNote(note,0,note.getColor());
	            			}
	            			else{
	            				noteBDD.insertNote(note,1,note.getColor());
	            			}
	            		}
	            		else{
	            			for(int k = 0 ; k < listNote.size() ; k++){
	            				if(note.equals(listNote.get(k))){
	            					if(etat.equals("true")){
	            						noteBDD.updateNote(listNote.get(k).getId(), note,0,note.getColor());
	        	            		}
	        	            		else {
	        	            			noteBDD.updateNote(listNote.get(k).getId(), note,1, note.getColor());
	        	            		}
	    	            			break;
	            				}
	            				
	            			}
	            		}
					}
	            }
	            
				noteBDD.close();
	            
	            // Only a call with fromRefresh 1 reports "fromresultFinish". Any other call
	            // returns with "erreur" even after a full sync, and onPostExecute then shows no
	            // toast.
	            if( (Integer) params[0].get("fromRefresh") == 1)
					hashReturn.put("result", "fromresultFinish");
	            return hashReturn;
			}
			catch(NullPointerException ne)
			{			
			}
		}
		// Reached after a failed login or a NullPointerException during the sync, and in both
		// cases the result is "erreur".
		return hashReturn;
	}
	
	/**
	 * Parses a millisecond count and formats it as yyyy-MM-dd in the default time zone.
	 * Non-numeric input throws NumberFormatException.
	 */
	public static String getDateTimeStr(String p_time_in_millis) {

	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    Date l_time = new Date(Long.parseLong(p_time_in_millis));
	    return sdf.format(l_time);
	}
	
	/*
	 * Permet de checker le contenu d'une note
	 * Exemple <div> devient \r\n 
	 * Ceci pour permettre l'affichage de la note
	 */
	private String checkAffichageReplaceBalise(String input)
	{
		String memo = input;
		String ctn = "";
		String balise = "";

		// The replacement runs before the tag loop, so these two tags become "\n" and survive. For
		// example, "<p>a<br>b</p>" becomes "<p>a\nb</p>" and then "a\nb".
		memo = memo.replaceAll("<br>", "\n").replaceAll("<div>", "\n");
		
		// Copies characters outside tags; from '<' it skips to the next '>', or to the end of the
		// string when no '>' follows.
		for(int s = 0 ; s < memo.length() ; s++){
			if(memo.charAt(s)=='<'){
				balise += memo.charAt(s);
				while(s < memo.length() - 1 && memo.charAt(s) != '>'){
					s++;
					balise += memo.charAt(s);
				}	
				if(balise.equals("<br>") || balise.equals("<div>")){
					ctn += "\r\n";
				}
			}
			else{
				ctn += memo.charAt(s);
			}
		}
		return ctn;
	}
	
	/*
	 * Permet de checker le contenu d'une note
	 * Exemple <div> est supprimer
	 * Ceci pour permettre la comparaison de la note
	 */
	private String checkAffichageDeleteBalise(String memo)
	{
		// Drops every tag and every '\n' but keeps '\r', so "<p>a</p>\nb" gives "ab". Both sides
		// of every memo comparison go through this method.
		String ctn = "";
		String balise = "";
		
		for(int s = 0 ; s < memo.length() ; s++){
			if(memo.charAt(s)=='<'){
				balise += memo.charAt(s);
				while(s < memo.length() - 1 && memo.charAt(s) != '>'){
					s++;
				}	
			}
			
			else if(memo.charAt(s)!='\n')
				ctn += memo.charAt(s);
			
		}
		return ctn;
	}


	@Override
	protected void onPostExecute(HashMap<String, Object> result)
	{
		// The map from doInBackground is never null. "badversion" and "fromresultFinish" each
		// choose a toast, and fillNoteList runs in every case, including "erreur".
		if(result.get("result").equals("badversion"))
		{
			((NoteListActivity)result.get("noteList")).showToastBadVersion();
		}
		else if(result.get("result").equals("fromresultFinish"))
			((NoteListActivity)result.get("noteList")).showToastFinish();
			
		((NoteListActivity) result.get("noteList")).fillNoteList();
	}
}
