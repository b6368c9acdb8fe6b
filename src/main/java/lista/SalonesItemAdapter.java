/*
 * Binds each DTOsalones entry to a list row showing an icon, the room name after the localized
 * R.string.l_salon label, and the connected count followed by " jugs". Each view's params are
 * rebuilt from the width given to the constructor on every getView call, and a recycled row is
 * reused when one is passed. The row background depends on both the logged value and the room id.
 * A logged value other than 0 or 1 gives the plain box to every room.
 */
package lista;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dto.DTOsalones;

import java.util.ArrayList;

import txl.Pocha.R;

public class SalonesItemAdapter extends ArrayAdapter<DTOsalones> {
	private ArrayList<DTOsalones> users;
	private Context context;
	private int 	myWidth		, myHeight;
	private int logged;

	/**
	 * ancho sets both dimensions; alto is never read; log is compared with 0 and 1 when picking
	 * the background.
	 */
	public SalonesItemAdapter(Context context, int viewResourceId,ArrayList<DTOsalones> users,int alto,int ancho,int log) {
		super(context, viewResourceId, users);
		this.users = users;
		this.context = context;
		// all sizes are derived from the width
		myHeight = myWidth=ancho;
		logged=log;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.lista_salones, null);
		}
		
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");
		DTOsalones o = users.get(position);
		if (o != null) {
			RelativeLayout 	box 		= (RelativeLayout)view.findViewById(R.id.relativeLayout1);
			ImageView 		ilistos 	= (ImageView) view.findViewById(R.id.ilisto);
			TextView  		tnombre 	= (TextView) view.findViewById(R.id.tnombre);
				// A TextView must be selected for marquee scrolling to run, and the same is done
				// for the count below.
				tnombre.setSelected(true);
			TextView  		tconectados = (TextView) view.findViewById(R.id.tconectados);
				tconectados.setSelected(true);

			RelativeLayout.LayoutParams lparam;
			
			// At a width of 900 the icon is 50 px square, with 30 px above it, 6 px below it and
			// 10 px on its left.
			lparam= new RelativeLayout.LayoutParams(myWidth/18, myWidth/18);
			lparam.bottomMargin = myHeight/140;
			lparam.leftMargin = myWidth/90;
			lparam.topMargin = myHeight/30;

			ilistos.setLayoutParams(lparam);

			// The name takes 55% of the width, 495 px at 900, and keeps the height it already has
			// in the row's layout params.
			lparam = new RelativeLayout.LayoutParams(myWidth*55/100, tnombre.getLayoutParams().height);
			lparam.addRule(RelativeLayout.RIGHT_OF, ilistos.getId());
			lparam.topMargin = myHeight/75;
			lparam.leftMargin = myWidth/75;
			tnombre.setLayoutParams(lparam);
			tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			tnombre.setText(context.getString(R.string.l_salon)+" "+o.nombre);
			tnombre.setTypeface(tf);
			

			// The count box is wider, 540 px at 900, and right-aligned below the name, so its text
			// ends near the row's right side.
			lparam = new RelativeLayout.LayoutParams(myWidth*60/100, tconectados.getLayoutParams().height);
			lparam.addRule(RelativeLayout.BELOW, tnombre.getId());
			lparam.addRule(RelativeLayout.RIGHT_OF, ilistos.getId());
			
			lparam.rightMargin = myWidth/30;
			lparam.topMargin = myHeight/85;
			
			tconectados.setLayoutParams(lparam);
			tconectados.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			tconectados.setText(o.num_con+" jugs");
			tconectados.setGravity(Gravity.RIGHT);
			tconectados.setTypeface(tf);
			
			// room 0 is only available when not logged in, the rest only when logged in
			if(logged==0 && o.id_salon!=0)box.setBackgroundResource(R.drawable.box_disabled);
			else if(logged==1 && o.id_salon==0)box.setBackgroundResource(R.drawable.box_disabled);
			else box.setBackgroundResource(R.drawable.box);			
			
		}

		
		return view;
	}
}
