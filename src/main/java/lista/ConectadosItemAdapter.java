/*
 * Renders each connected player as a list row with a small avatar and the player's name, scaled
 * from a width value. getView reuses a recycled row or inflates the row layout. It then sets the
 * sizes, the avatar from the player's image index and the name in one font from the assets.
 */
package lista;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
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

 public class ConectadosItemAdapter extends ArrayAdapter<DTOjug> {
	 private ArrayList<DTOjug> users;
	 private Context context;
	 private int myWidth;
	 private int myHeight;
	 public ConectadosItemAdapter(Context contxt, int txtViewResourceId, ArrayList<DTOjug> users, int alto, int myWidth) {
		 super(contxt, txtViewResourceId, users);
		 this.users = users;
		 context = contxt;
		 this.myWidth = myWidth;
		 // The height is taken from the width, so the top margin below scales with width.
		 this.myHeight = myWidth;
	 }

	 @Override
	 public View getView(final int position, View convertView, final ViewGroup parent) {
		 if (convertView == null) {
			 final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater.inflate(R.layout.lista_conectados, null);
		 }
		 final Typeface tf = Typeface.createFromAsset(
				 context.getAssets(), "fonts/BRLNSD.ttf");
		 final DTOjug o = users.get(position);
		 if (o != null) {
			 final ImageView ijug=(ImageView) convertView.findViewById(R.id.ijug);
			 final TextView tjug=(TextView) convertView.findViewById(R.id.tjug);
			 tjug.setSelected(true);

			 // The avatar is a square of width/16, so 720 gives 45 px. It is pinned to the left
			 // edge and centred vertically.
			 RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(myWidth/16, myWidth/16);
			 lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			 lp.addRule(RelativeLayout.CENTER_VERTICAL);
			 ijug.setLayoutParams(lp);
			 // The image index goes straight to Avatares.getAvatar with no fallback image.
			 ijug.setImageResource(Avatares.getAvatar(o.ima));

			 // The name's params start as a copy of the inflated params, then sit right of the
			 // avatar with a top margin of width/100 (7 px at 720).
			 RelativeLayout.LayoutParams lp2= new RelativeLayout.LayoutParams(tjug.getLayoutParams());
			 lp2.addRule(RelativeLayout.RIGHT_OF,ijug.getId());
			 lp2.topMargin = myHeight/100; 
			 tjug.setLayoutParams(lp2);

			 // The text size is 4% of the width in pixels, which is 28 px at 720.
			 tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			 tjug.setText(o.nombre);
			 tjug.setTypeface(tf);
		 }

		 return convertView;
	 }
 }
