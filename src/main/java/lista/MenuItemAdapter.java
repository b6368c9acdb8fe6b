/*
 * Renders each player as a menu row with an avatar, the name, formatted points and an extra icon,
 * all sized from one width value. The layout matches JugsItemAdapter but has no ready mark, so the
 * avatar starts the row. getView reuses a recycled row or inflates the menu row layout, then
 * resets sizes, font, image and text from the player at that position.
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

import dto.DTOjug;

import java.util.ArrayList;

import txl.Pocha.R;

import util.Avatares;

 public class MenuItemAdapter extends ArrayAdapter<DTOjug> {
	 private ArrayList<DTOjug> users;
	 private Context context;
	 private int myWidth;
	 private int myHeight;
	 public MenuItemAdapter(Context contxt, int txtViewResourceId, ArrayList<DTOjug> users, int alto, int myWidth) {
		 super(contxt, txtViewResourceId, users);
		 this.users = users;
		 context = contxt;
		 this.myWidth = myWidth;
		 // The height mirrors the width, so a margin of width/140 is 5 px at 720.
		 this.myHeight = myWidth;
	 }

	 @Override
	 public View getView(final int position, View convertView, final ViewGroup parent) {
		 if (convertView == null) {
			 final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater.inflate(R.layout.lista_menu, null);
		 }
		 final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");
		 final DTOjug o = users.get(position);
		 if (o != null) {
			 final ImageView ijug=(ImageView) convertView.findViewById(R.id.ijug);
			 final ImageView iesc=(ImageView) convertView.findViewById(R.id.iesc);
			 final TextView tjug=(TextView) convertView.findViewById(R.id.tjug);
			 tjug.setSelected(true);
			 final TextView tpuntos=(TextView) convertView.findViewById(R.id.tpuntos);
			 tpuntos.setSelected(true);

			 // With no position rule, the avatar takes RelativeLayout's default top-left place,
			 // with top and bottom margins of width/140.
			 RelativeLayout.LayoutParams lp2= new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
			 lp2.bottomMargin = myHeight/140;
			 lp2.topMargin = myHeight/140; 
			 ijug.setLayoutParams(lp2);

			 // An index of -1 falls back to the shadow image.
			 if (o.ima!=-1){
				 int resource=Avatares.getAvatar(o.ima);
				 ijug.setImageResource(resource);
			 }else{
				 ijug.setImageResource(R.drawable.sombra);
			 }
			 // The name starts right of the avatar at 55% of the width and keeps the inflated
			 // layout's height.
			 RelativeLayout.LayoutParams lp3= new RelativeLayout.LayoutParams(myWidth*55/100, tjug.getLayoutParams().height);
			 lp3.addRule(RelativeLayout.RIGHT_OF,ijug.getId());
			 tjug.setLayoutParams(lp3);
			 tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/120);
			 tjug.setTypeface(tf);
			 tjug.setText(o.nombre);

			 // The points sit below the name at 60% of the width and are right-aligned. For
			 // example, 1234567 shows as 1,234,567 plus a trailing space in an English locale.
			 RelativeLayout.LayoutParams lp4= new RelativeLayout.LayoutParams(myWidth*60/100, tpuntos.getLayoutParams().height);
			 lp4.addRule(RelativeLayout.BELOW,tjug.getId());
			 lp4.addRule(RelativeLayout.RIGHT_OF,ijug.getId());
			 lp4.rightMargin = myWidth/30;
			 tpuntos.setLayoutParams(lp4);
			 tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/120);
			 tpuntos.setTypeface(tf);
			 tpuntos.setGravity(Gravity.RIGHT);
			 tpuntos.setText(String.format("%,d", o.puntos)+" ");

			 RelativeLayout.LayoutParams lp5= new RelativeLayout.LayoutParams(myHeight/28, myHeight/28);
			 lp5.addRule(RelativeLayout.BELOW,tjug.getId());
			 lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 // The icon's top margin is width/80 (9 px at 720), slightly less than the width/70
			 // used in JugsItemAdapter.
			 lp5.topMargin = myHeight/80;
			 iesc.setLayoutParams(lp5);
		 }


		 return convertView;
	 }
 }
