/*
 * Binds a list of Note objects to a list view, one reusable row per note, and writes changes made
 * on a row straight to the local databases. getView inflates a row once, keeps its child views in
 * a ViewHolder stored as the row's tag, then on each bind paints the background from the note's
 * colour index, shows a blue sync icon when table_action holds a row with the same content,
 * strikes the text when etat is 1 and colours the type strip from table_types. The check button
 * flips that done state and the colour swatches call clickCouleur; both update the notes table,
 * queue an action row for synchronisation and update the in-memory Note. The list's last element
 * is drawn as an empty placeholder rather than a note.
 */
package org.alvato.android.notes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteAdapter extends BaseAdapter {

    /**
     * Held by reference, so clear and addElement change the caller's list; neither calls
     * notifyDataSetChanged, so the caller must. Whenever the list is not empty, getView draws its
     * last element as the placeholder.
     */
    List<Note> noteListe;
    LayoutInflater inflater;
    private NoteListActivity listActivity;
    private Context cont;
    private String theme;

    /**
     * Constructeur
     * @param context Le contexte de cette activite
     * @param noteListe Tableau contenant les objets Note de cette activite
     * @param theme Le theme graphique des notes
     */
    public NoteAdapter(Context context, List<Note> noteListe, String theme) {
        // The cast requires the context to be a NoteListActivity; any other context throws
        // ClassCastException here. The activity is kept so the check button can call lanceSync.
        this.listActivity=(NoteListActivity) context;
        cont = context;
        inflater = LayoutInflater.from(context);
        this.noteListe = noteListe;
        this.theme=theme;

    }

    public String getTheme() {
        return theme;
    }

    /**
     * theme is read only when a row view is first inflated, so rows that are recycled keep the
     * look of the theme they were built with.
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void clear(){
        noteListe.clear();
    }

    public void addElement(Note note){
        noteListe.add(note);
    }

    /**
     * The count includes the final element, which getView draws as the placeholder rather than a
     * note.
     */
    public int getCount() {
        return noteListe.size();
    }

    public Object getItem(int position) {
        return noteListe.get(position);
    }

    /**
     * The position doubles as the id, so ids follow list order rather than the note itself.
     */
    public long getItemId(int position) {
        return position;
    }
    /**
     * Child views of one inflated row, looked up once and kept as the row's tag so recycled rows
     * skip findViewById; color1 to color10 are the ten swatches of the colour palette.
     */
    private class ViewHolder {
        TextView tvContentNote;
        RelativeLayout typeColor;
        ImageView sync;
        ImageView check;
        RelativeLayout relLayout;
        ImageView chooseColor;
        TextView color1;
        TextView color2;
        TextView color3;
        TextView color4;
        TextView color5;
        TextView color6;
        TextView color7;
        TextView color8;
        TextView color9;
        TextView color10;
    }

    /**
     * Because rows are recycled, every bind must reset each property an earlier note may have
     * changed: background, icons, strike-through, text colour, visibility and listeners. The
     * listeners below capture position, holder and fond, which is why these are final, and they
     * are replaced on every bind so a recycled row acts on its current note.
     */
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        final View fond;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.itemnote, null);
            fond=convertView;

            holder.tvContentNote = convertView.findViewById(R.id.textView1);
            holder.typeColor = convertView.findViewById(R.id.relNote);
            holder.sync=convertView.findViewById(R.id.imageViewSync);
            holder.check=convertView.findViewById(R.id.imageViewCheck);
            holder.relLayout=convertView.findViewById(R.id.layoutChooseColor);
            holder.chooseColor=convertView.findViewById(R.id.imageView1);
            holder.color1=convertView.findViewById(R.id.textView2);
            holder.color2=convertView.findViewById(R.id.textView3);
            holder.color3=convertView.findViewById(R.id.textView4);
            holder.color4=convertView.findViewById(R.id.textView5);
            holder.color5=convertView.findViewById(R.id.textView6);
            holder.color6=convertView.findViewById(R.id.textView7);
            holder.color7=convertView.findViewById(R.id.textView8);
            holder.color8=convertView.findViewById(R.id.textView9);
            holder.color9=convertView.findViewById(R.id.textView10);
            holder.color10=convertView.findViewById(R.id.textView11);
            convertView.setTag(holder);

            //A chaque note cree, on attribue un design au hasard entre 3 cartonnettes
            int random=(int) (Math.random()*3+1);
            // The size test masks screenLayout with SCREENLAYOUT_SIZE_NORMAL (2): it holds for
            // normal (2) and large (3, since 3 & 2 = 2) and fails for small (1) and xlarge (4).
            // The same test picks the phone layout in checkAffichage and the placeholder
            // background below. A theme other than the three named leaves the layout's own
            // background.
            Configuration config=cont.getResources().getConfiguration();
            if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_NORMAL)
                    == Configuration.SCREENLAYOUT_SIZE_NORMAL){
                if(theme.equals("oerp")){
                    convertView.setBackgroundResource(R.drawable.gsm_kanban_note2);
                }
                else if(theme.equals("alu")){
                    convertView.setBackgroundResource(R.drawable.gsm_alu_note_2);
                }
                else if(theme.equals("chalk")){
                    convertView.setBackgroundResource(R.drawable.gsm_blackboard_note2);
                }

            }
            else{
                // random is Math.random()*3+1 truncated, so from the range [1,4) it gives 1, 2 or
                // 3; for example 0.7 gives 3.1, then 3. Under oerp all three cases use the same
                // drawable.
                switch(random){
                    case 1:
                        if(theme.equals("oerp")){
                            convertView.setBackgroundResource(R.drawable.note_transparent);
                        }
                        else if(theme.equals("alu")){
                            convertView.setBackgroundResource(R.drawable.note001);
                        }
                        else if(theme.equals("chalk")){
                            convertView.setBackgroundResource(R.drawable.sky1);
                        }
                        break;
                    case 2:
                        if(theme.equals("oerp")){
                            convertView.setBackgroundResource(R.drawable.note_transparent);
                        }
                        else if(theme.equals("alu")){
                            convertView.setBackgroundResource(R.drawable.note002);
                        }
                        else if(theme.equals("chalk")){
                            convertView.setBackgroundResource(R.drawable.sky2);
                        }
                        break;
                    case 3:
                        if(theme.equals("oerp")){
                            convertView.setBackgroundResource(R.drawable.note_transparent);
                        }
                        else if(theme.equals("alu")){
                            convertView.setBackgroundResource(R.drawable.note003);
                        }
                        else if(theme.equals("chalk")){
                            convertView.setBackgroundResource(R.drawable.sky3);
                        }
                        break;
                }
            }

        } else {
            // A recycled row keeps the background, icons and visibility of the note it last showed
            // until the steps below overwrite them.
            holder = (ViewHolder) convertView.getTag();
            fond=convertView;
        }
        //Attribution de la couleur
        switch(noteListe.get(position).getColor()){
            // Colour indices 0 to 9 map to fixed colour resources, and setBackgroundColor replaces
            // any drawable chosen at inflation. An index outside 0 to 9 matches no case, so the
            // row keeps its previous background.
            case 0:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteBlanc));
                break;
            case 1:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteGrey));
                break;
            case 2:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteRed));
                break;
            case 3:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteYellow));
                break;
            case 4:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteGreen1));
                break;
            case 5:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteGreen2));
                break;
            case 6:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteOcean));
                break;
            case 7:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteBlue001));
                break;
            case 8:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteMauve));
                break;
            case 9:
                convertView.setBackgroundColor(cont.getResources().getColor(R.color.noteRose));
                break;
        }


        // ON TRAITE LE CAS OU LA CARTE N°position EST TERMINEE, LE BOUTON CHECK SERT A CETTE FINALITE
        holder.check.setOnClickListener(new View.OnClickListener() {
            // The done state is read from the text's strike-through flag, which each bind sets
            // from etat, so the two agree as long as the list was rebound after the last change.
            @Override
            public void onClick(View arg0) {
                // cond ends true only if the cursor loop found a queued action to update instead
                // of inserting a new one.
                boolean cond=false;
                //Declaration d'instances pour gerer les insertions
                ActionBDD actBDD=new ActionBDD(cont);
                actBDD.open();
                NotesBDD noteBDD=new NotesBDD(cont);
                noteBDD.open();
                // Reads every queued action. Columns are used by index: 0 as the row id, 2 as the
                // content and 4 as the action code. Rows are matched to the note by content text.
                Cursor cAct=actBDD.getBDD().query("table_action", null, null, null, null, null, null);
                //Si la carte etait barre, deuxieme clic enleve la barre

                if((holder.tvContentNote.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG)>0){

                    // Un-striking: the first queued action with the note's content and code "2" is
                    // rewritten with etat 0; if none matches, a new "2" action is inserted.
                    while(cAct.moveToNext()){
                        String contenu=cAct.getString(2);
                        String action=cAct.getString(4);
                        Log.i("action",contenu+"   action "+action);
                        if(contenu.equals(noteListe.get(position).getContenu())&&action.equals("2")){
                            actBDD.updateNote(cAct.getInt(0), noteListe.get(position) , 0, noteListe.get(position).getColor(),"2");
                            cond=true;
                            break;
                        }
                        else{
                            cond=false;}
                    }
                    if(!cond){

                        // The third argument carries the new etat 0 while getEtat still returns
                        // the old value, because setEtat runs only after this insert.
                        actBDD.insert(noteListe.get(position),"2", 0, noteListe.get(position).getContenu(),noteListe.get(position).getType(),noteListe.get(position).getEtat(),noteListe.get(position).getColor());
                    }
                    cAct.close();

                    // The in-memory note, the paint and the notes table row are each set to etat 0
                    // so the next bind shows the same state.
                    noteListe.get(position).setEtat(0);

                    holder.tvContentNote.getPaint().setStrikeThruText(false);
                    holder.tvContentNote.setTextColor(Color.BLACK);
                    noteBDD.updateNote(noteListe.get(position).getId(), noteListe.get(position) , 0, noteListe.get(position).getColor());
                }

                //Sinon, elle deviendra check-process
                else{

                    while(cAct.moveToNext()){
                        String contenu=cAct.getString(2);
                        String action=cAct.getString(4);
                        // Here the match is on action code "0": a create still queued stays a
                        // create, now of a done note.
                        if(contenu.equals(noteListe.get(position).getContenu())&&action.equals("0")){
                            actBDD.updateNote(cAct.getInt(0), noteListe.get(position), 1, noteListe.get(position).getColor(),"0");
                            cond=true;
                            break;
                        }
                        else{
                            cond=false;
                        }
                    }
                    if(!cond){
                        // With no queued "0" action to reuse, the change is queued as a "2" action
                        // carrying etat 1.
                        actBDD.insert(noteListe.get(position),"2", 1, noteListe.get(position).getContenu(),noteListe.get(position).getType(),noteListe.get(position).getEtat(),noteListe.get(position).getColor());}
                    cAct.close();

                    noteListe.get(position).setEtat(1);

                    holder.tvContentNote.getPaint().setStrikeThruText(true);
                    holder.tvContentNote.setTextColor(cont.getResources().getColor(R.color.lightbluegrey));
                    noteBDD.updateNote(noteListe.get(position).getId(), noteListe.get(position), 1, noteListe.get(position).getColor());

                }
                // Both databases are closed before the refresh. notifyDataSetChanged then rebinds
                // the visible rows from the updated etat, and lanceSync on the activity follows.
                noteBDD.close();
                actBDD.close();

                NoteAdapter.this.notifyDataSetChanged();
                listActivity.lanceSync();

            }
        });


        //Icone de synchro bleue si une action est en attente pour cette note
        holder.sync.setBackgroundResource(R.drawable.v_15);
        ActionBDD actbdd=new ActionBDD(cont);
        actbdd.open();
        Cursor c=actbdd.getBDD().query("table_action", null, null, null, null, null, null);
        if(c.getCount()>0){
            while(c.moveToNext()){
                // The first queued action whose content equals this note's content turns the icon
                // blue, so notes with identical text share the icon state.
                if(c.getString(2).equals(noteListe.get(position).getContenu())){
                    holder.sync.setBackgroundResource(R.drawable.sync_15_blue);
                    break;
                }
            }
        }
        else{
            holder.sync.setBackgroundResource(R.drawable.v_15);
        }
        actbdd.close();

        // The text shown is the shortened form from checkAffichage, not the full content.
        holder.tvContentNote.setText(checkAffichage(noteListe.get(position).getContenu()));


        //NOTE TERMINEE : TEXTE BARRE

        if(noteListe.get(position).getEtat()==1){
            // etat 1 marks a done note; the else branch undoes the strike-through and light colour
            // that a recycled row may carry.
            holder.tvContentNote.getPaint().setStrikeThruText(true);
            holder.tvContentNote.setTextColor(cont.getResources().getColor(R.color.lightbluegrey));
        }
        //permet de reverser dans le format original
        else{
            holder.tvContentNote.getPaint().setStrikeThruText(false);
            holder.tvContentNote.setTextColor(Color.BLACK);
        }
        TypeBDD typeBDD = new TypeBDD(cont);
        typeBDD.open();
        Cursor c1 = typeBDD.getBDD().query("table_types", null, null, null, null, null, null);
        // Column 1 of table_types is compared with the note's type and column 2 is used as a
        // drawable resource id; with no match the strip keeps whatever background it had.
        while (c1.moveToNext()) {
            String type = c1.getString(1);
            int color = c1.getInt(2);
            if (type.equals(noteListe.get(position).getType())) {
                holder.typeColor.setBackgroundResource(color);
                break;
            }
        }
        c1.close();
        // The action cursor opened for the sync icon is closed only here, after the type lookup.
        c.close();
        typeBDD.close();
        // The palette is hidden on every bind so a reused row never opens with another note's
        // palette showing.
        holder.relLayout.setVisibility(View.GONE);
        holder.chooseColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(holder.relLayout.getVisibility()==View.VISIBLE){
                    holder.relLayout.setVisibility(View.GONE);
                }
                else{
                    holder.relLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Each swatch listener saves the colour through clickCouleur, closes the palette, repaints
        // the row at once and turns the sync icon blue, since clickCouleur has just queued an
        // action. The index passed must match the colour switch above: color3 passes 3 for yellow
        // and color4 passes 2 for red, so swatch order and index differ.
        holder.color1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(0,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteBlanc));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        holder.color2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(1,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteGrey));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        holder.color3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(3,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteYellow));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        holder.color4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(2,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteRed));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        holder.color5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(4,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteGreen1));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        holder.color6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(5,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteGreen2));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        holder.color7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(6,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteOcean));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        holder.color8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(7,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteBlue001));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        holder.color9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(8,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteMauve));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        holder.color10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCouleur(9,noteListe.get(position));
                holder.relLayout.setVisibility(View.GONE);
                fond.setBackgroundColor(cont.getResources().getColor(R.color.noteRose));
                holder.sync.setBackgroundResource(R.drawable.sync_15_blue);

            }
        });

        //DERNIER ELEMENT CORRESPOND A LA FIN
        //On le vide et on place un fond magique
        if(position==noteListe.size()-1){
            // The placeholder hides text, buttons, sync icon and type strip, and its dashed
            // background replaces the colour set above. With an empty list getCount is 0, so this
            // branch never runs.
            holder.tvContentNote.setText("");
            holder.chooseColor.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.sync.setVisibility(View.GONE);
            holder.typeColor.setVisibility(View.GONE);
            Configuration config=cont.getResources().getConfiguration();
            if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_NORMAL)
                    == Configuration.SCREENLAYOUT_SIZE_NORMAL){
                convertView.setBackgroundResource(R.drawable.gsm_kanban_plus_doted);
            }
            else{
                convertView.setBackgroundResource(R.drawable.note_dashed_background);
            }

        }
        else{
            // Restores the controls that a recycled placeholder row had hidden.
            holder.chooseColor.setVisibility(View.VISIBLE);
            holder.check.setVisibility(View.VISIBLE);
            holder.sync.setVisibility(View.VISIBLE);
            holder.typeColor.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    /**
     * Writes the colour to the notes table and queues a "2" action for synchronisation. color must
     * use the same 0 to 9 indices as the colour switch in getView.
     */
    public void clickCouleur(int color,Note note){

        // The notes table is written first, then a "2" action is queued with 0 as its sixth
        // argument, and the in-memory Note changes last. Nothing here refreshes the list, so the
        // swatch listeners repaint the row themselves.
        NotesBDD noteBDD = new NotesBDD(cont);
        noteBDD.open();

        noteBDD.updateNote(note.getId(), note , note.getEtat(),color);
        noteBDD.close();
        ActionBDD actionBDD=new ActionBDD(cont);
        actionBDD.open();
        actionBDD.insert(note, "2", note.getEtat(), note.getContenu(), note.getType(), 0, color);
        actionBDD.close();
        note.setColor(color);
    }



    /**
     * p_time_in_millis must be a decimal count of milliseconds since the epoch; anything else
     * makes Long.parseLong throw NumberFormatException. The day is formatted as year-month-day in
     * the device's default time zone, so the same value can yield different days on different
     * devices.
     */
    public static String getDateTimeStr(String p_time_in_millis) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date l_time = new Date(Long.parseLong(p_time_in_millis));
        return sdf.format(l_time);
    }

    /**
     * methode servant a evaluer a lecture du caractere
     * si il faut descendre une ligne ou non au niveau de la note
     * @param contenu le texte de la note
     * @return le texte mis en forme, tronque avec "..." si trop long
     */
    public String checkAffichage(String contenu){
        // Builds the shortened text one character at a time; a null contenu throws
        // NullPointerException at contenu.length().
        String res="";
        int nbLigne=1;
        int nbLettre=0;
        // gsm follows the same size test as getView: normal and large screens get one short line,
        // small and xlarge screens get the multi-line layout.
        boolean gsm=false;
        Configuration config=cont.getResources().getConfiguration();
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_NORMAL)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL){
            gsm=true;
        }
        for(int i=0;i<contenu.length();i++){
            //si lame ou tablette
            if(gsm==false){

                // A newline starts a new line in the count. At the very start, before any letter,
                // it is dropped but still counted. Otherwise it is kept and counted as a letter,
                // so a line that begins with a newline holds one visible letter fewer.
                if(contenu.charAt(i)=='\n'){
                    nbLigne++;
                    if(nbLettre==0){
                        continue;
                    }
                    nbLettre=0;
                }
                if(nbLigne==6&&nbLettre==19){

                    res+="...";

                    break;
                }
                if(nbLigne==7){
                    if(i<contenu.length()-1){
                        res+="...";
                    }
                    break;
                }
                //on passe a la ligne car comptage des lettres max atteint
                if(nbLettre==21){
                    // After 21 characters the line wraps with "\r\n" before the current character,
                    // which starts the next line. Example: 50 letters with no newline give lines
                    // of 21, 21 and 8.
                    res+="\r\n";
                    nbLettre=0;
                    nbLigne++;
                }
                res+=contenu.charAt(i);
                nbLettre++;
            }
            else{
                // The phone layout keeps only the first line. Leading newlines are skipped, and
                // the first newline after some text ends the result, with "..." when anything
                // follows it. Example: "pain\nlait" becomes "pain...".
                if(contenu.charAt(i)=='\n'){
                    //on ajoute le ...
                    if(nbLettre==0){
                        continue;
                    }
                    else{
                        if(i<contenu.length()-1){
                            res+="...";
                        }
                        break;
                    }
                }
                res+=contenu.charAt(i);
                nbLettre++;
                // After the 25th letter, "..." is added when more text follows, and the loop stops.
                if(nbLettre==25){
                    if(i<contenu.length()-1){
                        res+="...";
                    }
                    break;
                }
            }
        }
        return res;
    }

}
