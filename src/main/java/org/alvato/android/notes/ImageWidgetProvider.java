package org.alvato.android.notes;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.GridView;
import android.widget.RemoteViews;

/**
 * Home screen widget with four buttons. Each button sends a broadcast with its own action string,
 * and onReceive turns that action into an activity launch.
 */
public class ImageWidgetProvider extends AppWidgetProvider{	
	
	private static final String consult="org.alvato.android.notes.noteList";
	private static final String edit="org.alvato.android.notes.edit";  //Add text note intent id
	private static final String voice="org.alvato.android.notes.voice";  //Add voice note intent id
	private static final String web="org.alvato.android.notes.web";   //Open website intent id
	/**
	 * Static, so the count lives only as long as the process. Comparing it with the current number
	 * of widget ids tells a new placement apart from a plain update.
	 */
	public static int nbr_widget_precedent = 0;   ///stocke le nombre de widget déjà placé
	private GridView gdv;
	private static boolean refresh = false;
	private static long previous_alarm_time ;
	
	//quand le widget démarre
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i("manage_widget - onupdate", "mise a jour demandée - nbr widget :" + String.valueOf( getid(context).length ));
		///on vérifie que le réseau est disponible
		if (network_available(context)) {  
			int nbr_widget = getid(context).length;  //on stock le nombre total de widget
			///on appel la fonction construire qui va créer le RemoteView (fenetre) 
			if (isnewwidget(nbr_widget,context)){ 
				// For a new placement, only the last id in the returned array is rebuilt. If the
				// retry with force 1 also throws, the exception leaves onUpdate.
				try{
					///nouveau widget : on ne construit que le dernier
					appWidgetManager.updateAppWidget(getid(context)[getid(context).length - 1],construire(context, getid(context)[getid(context).length - 1], 0));
				}
				catch(Exception e ){ ///à défaut on reconstruit avec force = 1
					appWidgetManager.updateAppWidget(getid(context)[getid(context).length - 1],construire(context, getid(context)[getid(context).length - 1], 1));
				}
			}else{
				///on met à jour tous les widgets de cette classe
				for(int i = 0; i < getid(context).length; i++){
					try{
						appWidgetManager.updateAppWidget(getid(context)[i],construire(context, getid(context)[i], 0));
					}
					catch(Exception e){ ///à défaut on reconstruit avec force = 1
						appWidgetManager.updateAppWidget(getid(context)[i],construire(context, getid(context)[i], 1));
					}
				}
			}
		}			
		Log.i("manage_widget - onupdate", "mise a jour terminée");
	}
	
	
	private RemoteViews construire(Context context, int id, int force )
	{
		RemoteViews ma_nouvelle_vue = new RemoteViews(context.getPackageName(),R.layout.widget); 
		RemoteViews image = new RemoteViews(context.getPackageName(), R.layout.itemnote); 
		
	    ma_nouvelle_vue.addView(R.id.itemNote, image);
 
		ma_nouvelle_vue.setOnClickPendingIntent(R.id.imageView2,config_clique(context,web,id)); //web button
		ma_nouvelle_vue.setOnClickPendingIntent(R.id.btConsult,config_clique(context,consult,id)); //consult button
		ma_nouvelle_vue.setOnClickPendingIntent(R.id.btaddTxt,config_clique(context,edit,id)); //add texte note button
		ma_nouvelle_vue.setOnClickPendingIntent(R.id.btAddVoice,config_clique(context,voice,id)); //add voice button
		
		return ma_nouvelle_vue;
		
	}
	private PendingIntent config_clique(Context context,String mon_action, int id)
	{
	    Intent intentClick = new Intent(mon_action);
	    ///on indique notre id à l'action
	    intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,id);
	    // The request code is the widget id, so the same action on two widgets gives two separate
	    // PendingIntents. With flags 0, a matching PendingIntent that already exists is returned
	    // as it is.
	    return PendingIntent.getBroadcast(context,id,intentClick,0);
		
	}
	///le catch des actions :service de réception des intent de click
	@Override
	 public void onReceive(Context context, Intent intent) { 		 
		 // super runs first so the standard widget broadcasts still reach onUpdate, onDeleted and
		 // the other callbacks. The button actions are checked afterwards.
		 super.onReceive(context, intent);
		 Log.i("ici","msg");
		///quand notes est cliqué
		    if (consult.equals(intent.getAction())) { 		    	
		    	Intent intn = new Intent(context, NoteListActivity.class);
		    	// FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no task to start
		    	// an activity in.
		    	intn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	intn.putExtra("fromWidget", 0);
		    	context.startActivity(intn);	
		    	return;
		    }
		    	
		    ///quand l'ajout d'une note texte est cliqué
		    if (edit.equals(intent.getAction())) { 
		    	Intent intn = new Intent(context, EditNoteActivity.class);
		    	// selectedNote 2 makes EditNoteActivity close after saving instead of opening the
		    	// list. type 0 and color 0 select the first entries.
		    	intn.putExtra("selectedNote", 2);
		    	intn.putExtra("fromWidget",1);
		    	intn.putExtra("type",0);
		    	intn.putExtra("color",0);
		    	intn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	context.startActivity(intn);		    	
		    	return;
		    }

		    ///quand l'ajout d'une note vocale est cliqué
		    if (voice.equals(intent.getAction())) { 
		    	Intent intn = new Intent(context, EditNoteActivity.class);
		    	intn.putExtra("selectedNote", 2);
		    	intn.putExtra("fromWidget",2);
		    	intn.putExtra("type",0);
		    	intn.putExtra("color",0);
		    	intn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	context.startActivity(intn);
		    	return;
		    }
		    
		    if (web.equals(intent.getAction())){ 
		       String url = "http://www.company.example/";
		       Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		       webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		       context.startActivity(webIntent);
		       return;
		    }
		    
		    
	}
	
	@Override
    /////fonction executé lors de la suppression du widget
    public void onDisabled(Context context) {
    }
	
	@Override
    /////fonction executé lors de l'ajout du premier widget
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
	
	@Override
	public void onDeleted(Context context,int[] appWidgetIds)
	{
		// Lowered by one per call, whatever the number of ids in appWidgetIds.
		nbr_widget_precedent--;
		super.onDeleted(context, appWidgetIds);
	}
	
	///////////////PARTIE INFO//////////////////////////
	private boolean isnewwidget(int nbr_wid, Context context)
	{
		// Only one widget more than the stored count is a new placement. Any other difference, as
		// after a restart of the process or a removal, rebuilds every widget; both store the count.
		boolean result = false;
		////////// si le nombre de widget actuellement utilisé est différent 
		/////////   de ceux déjà enregistré => ajout d'un nouveau widget
		if(nbr_wid != nbr_widget_precedent)
		{
			result = nbr_wid == nbr_widget_precedent + 1;
			nbr_widget_precedent = nbr_wid;
			refresh=false;
		}
		return result;
		
	}
	/**
	 * Only widgets of this provider class are returned, not other widgets of the app.
	 */
	public int[] getid(Context context)
	{
		 /////on récupére l'instance du widget manager
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        
        /////on récupére la liste des widgets identique (même class)
	    return appWidgetManager.getAppWidgetIds(new ComponentName(context, ImageWidgetProvider.class));
	}
	@SuppressLint("WorldReadableFiles") private void getinfo(Context context)
	{
	}
	
	public void unsetrefresh()
	{	
		refresh = false;
	}
	
	/////le réseau est toujours considéré comme disponible
	private boolean network_available(Context context)
	{  					
		return true; 
	}
	
	/// colore la grille en rouge
	public void refreshNote(GridView gridv) {	
		gridv.setBackgroundColor(Color.RED);
	}

}
