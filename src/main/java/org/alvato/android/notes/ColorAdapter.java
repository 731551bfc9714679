/*
 * Supplies the views of a colour picker from a list of colour resource ids. Position 0 shows a
 * palette drawable in place of its entry, and every other position paints its background with the
 * colour at that index. The list reference from the caller is kept as is, so clear and addElement
 * change what getCount and getView report.
 */
package org.alvato.android.notes;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ColorAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Holds colour resource ids, not ARGB values; index 0 still needs an entry, since getCount
	 * counts it although it draws the palette.
	 */
	List<Integer> listeColor;
	
	LayoutInflater inflater;
	
	/**
	 * Only set and read through setColor and getColor; getView never uses it.
	 */
	int color;
	
	
	public ColorAdapter(Context context, List<Integer> colorListe) {
		this.context = context;
		
		inflater =  LayoutInflater.from(context);
		
		listeColor = colorListe;
	}

	public int getColor(){
		return this.color;
	}
	
	public void setColor(int nbr){
		this.color = nbr;
	}
	
	public void clear(){
		listeColor.clear();
	}
	
	public void addElement(int color){
		listeColor.add(color);
	}
	
	@Override
	public int getCount() {
		return listeColor.size();
	}

	@Override
	public Object getItem(int position) {
		return listeColor.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.i("de passage par ici dans l'adapter", "msg");
		// Recycled views keep their holder tag, so only new views are inflated; the holder's
		// fields are never filled.
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.itemcolor, null);
			
			convertView.setTag(holder);	
		}
		else{
			holder = (ViewHolder) convertView.getTag();	
		}
		
		//Le premier élément affiche la palette, les autres leur couleur
		if(position  == 0) {
			convertView.setBackgroundResource(R.drawable.painter_purple_and_coloreds_50x50);
		}
		else{
			// Resources.getColor turns the resource id into an ARGB int, so an entry that is not a
			// colour resource id makes the lookup fail.
			convertView.setBackgroundColor(context.getResources().getColor(listeColor.get(position)));
		}
		
		return convertView;
	}
	
	
	private class ViewHolder{

		TextView typeTV;
		TextView colorTV;
		RelativeLayout layout;
	
	}
}
