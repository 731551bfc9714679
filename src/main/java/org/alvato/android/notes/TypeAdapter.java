/*
 * Fills a list, one row per type label, with the label text and a colour swatch taken from the
 * types table. Each getView call opens the database through TypeBDD and scans the stored rows for
 * one whose name equals the label cut at its first '('. It paints the swatch with that row's
 * colour resource and closes the database again. The theme string then sets the row background and
 * text colour.
 */
package org.alvato.android.notes;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class TypeAdapter extends BaseAdapter{
	
	/**
	 * Kept by reference, not copied, so clear and addElement change the caller's list itself.
	 */
	List<String> listeType;
	LayoutInflater inflater;
	int color;
	/**
	 * Matched in getView against chalk, oerp and alu; any other value leaves the row layout's own
	 * styling.
	 */
	private String theme;
	private Context context;
	
		
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Constructeur
	 * @param context
	 * @param typeListe
	 * @param theme
	 */
	public TypeAdapter(Context context, List<String> typeListe,String theme) {
		super();
		this.theme=theme;
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.listeType=typeListe;
	}

	/**
	 * Reset parameters
	 */
	public void clear(){
		this.listeType.clear();
	}
	
	/**
	 * Add a type in adapter
	 * @param type
	 */
	public void addElement(String type) {
		this.listeType.add(type);
	}

	@Override
	public int getCount() {
	

	return this.listeType.size();

	
	}

	@Override
	public Object getItem(int idx) {
	return this.listeType.get(idx);
	}

	@Override
	public long getItemId(int idx) {
	// The position doubles as the id, so an id names a place in the list, not a stored type.
	return idx;
	}


	
	/**
	 * Component for each item of the list
	 */
	private class ViewHolder {
		TextView typeTV;
		TextView colorTV;
		RelativeLayout layout;

	}

	@Override
	public View getView(int idx, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// General ListView optimization code.
		if (convertView == null) {

		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.itemtype, null);
		holder.typeTV = convertView.findViewById(R.id.textView1);
		holder.colorTV=convertView.findViewById(R.id.textView2);
		
		TypeBDD typeBDD=new TypeBDD(this.context);
		// Must come before getBDD, which returns the static handle that open sets.
		typeBDD.open();
				
		// Reads every stored type; columns 1 and 2 are the positions TypeBDD declares for the name
		// and its colour.
		Cursor c= TypeBDD.getBDD().query("table_types", null,null, null, null, null,null);

		
		while (c.moveToNext()) {
		
			String type=c.getString(1),nameType="";

			// Copies the label up to its first '(', e.g. "Work(3)" gives "Work"; a label with no
			// '(' is used whole.
			for(int i=0;i<this.listeType.get(idx).length();i++)
				if(this.listeType.get(idx).charAt(i)!='(')
					nameType+=this.listeType.get(idx).charAt(i);
				else
					break;
				
			int color=c.getInt(2);
			
			if(type.equals(nameType)){
				// The stored value is an R.color resource id, as written by createType, so it goes
				// to setBackgroundResource. The break keeps the first matching row, and no match
				// leaves the row without a swatch.
				holder.colorTV.setBackgroundResource(color);
				break;}
		}
		
		c.close();
		typeBDD.close();				
		
		// Lets a recycled row reach its text views again without findViewById.
		convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
			// Same lookup as above, run again for a recycled row so the swatch follows the new
			// position. The swatch is cleared first, as a new row has none.
			holder.colorTV.setBackgroundResource(0);
			TypeBDD typeBDD=new TypeBDD(this.context);
			typeBDD.open();
			
			Cursor c= TypeBDD.getBDD().query("table_types", null,null, null, null, null,null);

				
			while (c.moveToNext()) {
				
				String type=c.getString(1),nameType="";
				
				for(int i=0;i<this.listeType.get(idx).length();i++)
					if(this.listeType.get(idx).charAt(i)!='(')
						nameType+=this.listeType.get(idx).charAt(i);
					else
						break;
				
				int color=c.getInt(2);
					
				if(type.equals(nameType)){
					holder.colorTV.setBackgroundResource(color);
					break;}
			}
			
			c.close();
			typeBDD.close();				
			
			
				
		}
		holder.typeTV.setText(this.listeType.get(idx));
		
		if(this.theme.equals("chalk")){
			holder.layout=convertView.findViewById(R.id.layoutType);
			holder.layout.setBackgroundResource(R.drawable.barrespinner);
			holder.typeTV.setTextColor(Color.WHITE);
			}
		else
    		if(this.theme.equals("oerp")){
    			holder.layout=convertView.findViewById(R.id.layoutType);
    			holder.layout.setBackgroundColor(this.context.getResources().getColor(R.color.mauveClairoerp));
    			holder.typeTV.setTextColor(this.context.getResources().getColor(R.color.mauvefonceoerp));
    			}
    		else
    			if(this.theme.equals("alu")){
        			holder.layout=convertView.findViewById(R.id.layoutType);
        			holder.layout.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
        			holder.typeTV.setTextColor(Color.BLACK);
        			}
    
		
		
		return convertView;
		}


}
