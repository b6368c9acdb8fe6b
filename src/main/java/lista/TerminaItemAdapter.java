/*
 * Binds each DTOjug entry to a list row with the player's avatar, name and points, sizing every
 * view from the width given to the constructor. A recycled row is reused when one is passed;
 * otherwise R.layout.lista_termina is inflated. A null entry returns the view unchanged.
 */
package lista;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dto.DTOjug;

import java.util.ArrayList;

import txl.Pocha.R;

import util.Avatares;

public class TerminaItemAdapter extends ArrayAdapter<DTOjug> {
	private ArrayList<DTOjug> users;
	private Context context;
	private int 	myWidth		, myHeight;

	/**
	 * ancho sets both dimensions; alto is never read.
	 */
	public TerminaItemAdapter(Context context, int viewResourceId,ArrayList<DTOjug> users,int alto,int ancho) {
		super(context, viewResourceId, users);
		this.users = users;
		this.context = context;
		// all sizes are derived from the width
		myHeight = myWidth=ancho;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.lista_termina, null);
		}
		
		DTOjug o = users.get(position);
		if (o != null) {
			ImageView 	ijug = (ImageView) view.findViewById(R.id.ijug);
			TextView  	tnombre = (TextView) view.findViewById(R.id.tjug);
				tnombre.setSelected(true);
			TextView  	tpuntos = (TextView) view.findViewById(R.id.tpuntos);
				tpuntos.setSelected(true);

			RelativeLayout.LayoutParams lparam;
			
			// The avatar is width/10 square, 90 px at a width of 900, with 6 px above and below
			// (900/140).
			lparam= new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
			lparam.bottomMargin = lparam.topMargin = myHeight/140;

			ijug.setLayoutParams(lparam);
			
			// An index of -1 shows the sombra drawable; any other value is looked up through
			// Avatares.getAvatar.
			if(o.ima!=-1)ijug.setImageResource(Avatares.getAvatar(o.ima));

			else ijug.setImageResource(R.drawable.sombra);

			// Name and points each take a width/20 tall line, 45 px at 900, right of the avatar;
			// the points line is 60% wide, 540 px, and placed below the name.
			lparam = new RelativeLayout.LayoutParams(myWidth*55/100, myHeight/20);
			lparam.addRule(RelativeLayout.RIGHT_OF, ijug.getId());
			tnombre.setLayoutParams(lparam);
			// Name text is 4% of the width (36 px at a width of 900); points use 8/220, about 3.6%
			// (32 px at 900, as 7200/220 is cut to 32).
			tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/200);
			tnombre.setText(o.nombre);

			

			lparam = new RelativeLayout.LayoutParams(myWidth*60/100, myHeight/20);
			lparam.addRule(RelativeLayout.BELOW, tnombre.getId());
			lparam.addRule(RelativeLayout.RIGHT_OF, ijug.getId());
			
			tpuntos.setLayoutParams(lparam);
			tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/220);
			tpuntos.setGravity(Gravity.RIGHT);
			tpuntos.setText(o.puntos);
			
		}

		
		return view;
	}
}
