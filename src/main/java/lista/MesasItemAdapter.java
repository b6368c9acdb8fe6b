/*
 * Binds each DTOmesa entry to a list row that shows four seats in a two-by-two grid and a bar of
 * game settings underneath. getView reuses the recycled row when one is passed, or else inflates
 * R.layout.lista_mesas. It then rebuilds every child's RelativeLayout.LayoutParams from the single
 * width given to the constructor. Seat data comes from the parallel arrays imas, nombres and
 * puntos at indices 0 to 3, where -1 marks an empty avatar or a missing score. The admin index
 * picks the seat with the gold name and badge, and the logged value applies last to the scores.
 */
package lista;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

import dto.DTOmesa;

import java.util.ArrayList;

import txl.Pocha.R;

import util.Avatares;

public class MesasItemAdapter extends ArrayAdapter<DTOmesa> {
	/**
	 * Same list object passed to the ArrayAdapter superclass; getView reads it directly by
	 * position.
	 */
	private ArrayList<DTOmesa> users;
	private Context context;
	/**
	 * Both hold the constructor's ancho, so even vertical margins and heights in getView scale
	 * with the width.
	 */
	private int 	myWidth		, myHeight;
	private int logged;

	/**
	 * ancho sets both myWidth and myHeight, so every size below is a fraction of it; log equal to
	 * 0 hides all scores. alto is never read.
	 */
	public MesasItemAdapter(Context context, int viewResourceId,ArrayList<DTOmesa> users,int alto,int ancho,int log) {
		super(context, viewResourceId, users);
		this.users 	= users;
		this.context 		= context;
		// all sizes are derived from the width
		myHeight 			= myWidth		= ancho;
		logged=log;
		
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still carries the params, images and visibility of whatever table it
		// showed before, which is why each branch below sets both outcomes explicitly.
		View view = convertView;
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.lista_mesas, null);
		}
		
		// The typeface is created from the asset on every getView call and is shared by all text
		// views of this row.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");
		DTOmesa o = users.get(position);
		// A null entry returns the view as inflated or recycled, without updating any child.
		if (o != null) {
			ImageView ilinea 		= (ImageView) view.findViewById(R.id.ilinea);
			ImageView itiempo 		= (ImageView) view.findViewById(R.id.itiempo);
			ImageView ibots 		= (ImageView) view.findViewById(R.id.ibots);
			ImageView ibazas 		= (ImageView) view.findViewById(R.id.ibazas);
			TextView  ttiempo 		= (TextView) view.findViewById(R.id.ttiempo);
			TextView  tbots 		= (TextView) view.findViewById(R.id.tbots);
			TextView  tbazas 		= (TextView) view.findViewById(R.id.tbazas);
			ImageView iadmin0 		= (ImageView) view.findViewById(R.id.iadmin0);
			ImageView iadmin1 		= (ImageView) view.findViewById(R.id.iadmin1);
			ImageView iadmin2 		= (ImageView) view.findViewById(R.id.iadmin2);
			ImageView iadmin3 		= (ImageView) view.findViewById(R.id.iadmin3);
			ImageView ijug0 		= (ImageView) view.findViewById(R.id.ijug0);
			ImageView ijug1 		= (ImageView) view.findViewById(R.id.ijug1);
			ImageView ijug2 		= (ImageView) view.findViewById(R.id.ijug2);
			ImageView ijug3 		= (ImageView) view.findViewById(R.id.ijug3);
			TextView  tjug0 		= (TextView) 	view.findViewById(R.id.tjug0);
			TextView  tjug1 		= (TextView) 	view.findViewById(R.id.tjug1);
			TextView  tjug2 		= (TextView) 	view.findViewById(R.id.tjug2);
			TextView  tjug3 		= (TextView) 	view.findViewById(R.id.tjug3);
			TextView  pjug0 		= (TextView) 	view.findViewById(R.id.pjug0);
			TextView  pjug1 		= (TextView) 	view.findViewById(R.id.pjug1);
			TextView  pjug2 		= (TextView) 	view.findViewById(R.id.pjug2);
			TextView  pjug3 		= (TextView) 	view.findViewById(R.id.pjug3);

			int num=o.num;
			RelativeLayout.LayoutParams margenes;
			
			// Avatar squares are width/9, which is 100 px at a width of 900, with 6 px above and
			// below (900/140) and 10 px on the left (900/90). Seat 0 has no rules, so it sits at
			// the top-left corner of the row.
			margenes = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
			margenes.bottomMargin = myHeight/(70*2);
			margenes.leftMargin = myWidth/(10*9);
			margenes.topMargin = myHeight/(70*2);

			
			
			ijug0.setLayoutParams(margenes);
			// An index of -1 shows the sombra drawable; any other value is looked up through
			// Avatares.getAvatar.
			if(o.imas[0]!=-1)	{
				ijug0.setImageResource(Avatares.getAvatar(o.imas[0]));

			}
			else ijug0.setImageResource(R.drawable.sombra);
			
			// Seat 1 goes below seat 0, forming the left column of avatars.
			margenes = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
			margenes.addRule(RelativeLayout.BELOW, ijug0.getId());			
			margenes.leftMargin = myWidth/(10*9);
			margenes.topMargin = myHeight/(70*2);
			
			
			ijug1.setLayoutParams(margenes);
			
			if(o.imas[1]!=-1)	{
				ijug1.setImageResource(Avatares.getAvatar(o.imas[1]));
			}
			else ijug1.setImageResource(R.drawable.sombra);
			

			// Name boxes are width/9*3 wide and width/10 tall, 300 by 90 px at 900; the division
			// by 9 is done before the multiply, so 900/9*3 is 300.
			margenes = new RelativeLayout.LayoutParams(myWidth/9*3, myHeight/10);
			margenes.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
			margenes.bottomMargin = myHeight/(70*2);
			margenes.leftMargin = myWidth/(10*9);

			
			tjug0.setLayoutParams(margenes);
			tjug0.setGravity(Gravity.CENTER_VERTICAL);
			tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			tjug0.setText(o.nombres[0]);
			// The seat whose index equals o.admin gets the gold name and every other seat the pale
			// one; setting both colours clears a previous admin's colour from a recycled row.
			if(o.admin==0)tjug0.setTextColor(Color.rgb(247, 181, 0));
			else tjug0.setTextColor(Color.rgb(240, 251, 207));
			tjug0.setTypeface(tf);

			
			margenes = new RelativeLayout.LayoutParams(myWidth/9*3, myHeight/(10));
			margenes.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
			margenes.addRule(RelativeLayout.BELOW, tjug0.getId());
			margenes.bottomMargin = myHeight/(70*2);
			margenes.leftMargin = myWidth/(10*9);
			margenes.topMargin = myHeight/(70*2);

			
			tjug1.setLayoutParams(margenes);
			tjug1.setGravity(Gravity.CENTER_VERTICAL);
			tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			tjug1.setText(o.nombres[1]);
			if(o.admin==1)tjug1.setTextColor(Color.rgb(247, 181, 0));
			else tjug1.setTextColor(Color.rgb(240, 251, 207));
			tjug1.setTypeface(tf);
			

			// The score shares seat 0's slot right of the avatar and is pushed down by width/24,
			// 37 px at 900, so it sits lower than the name text.
			margenes = new RelativeLayout.LayoutParams(myWidth/9*3, myHeight/(10));
			margenes.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
			margenes.bottomMargin = myHeight/(70*2);
			margenes.leftMargin = myWidth/(10*9);
			margenes.topMargin = myHeight/24;
			
			pjug0.setLayoutParams(margenes);
			pjug0.setGravity(Gravity.CENTER_VERTICAL);
			pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			// %,d groups digits by the default locale, so 12345 becomes 12,345 in an English
			// locale; a -1 is formatted too and then hidden.
			pjug0.setText(String.format("%,d", o.puntos[0]));
			pjug0.setTypeface(tf);
			if(o.puntos[0]==-1)pjug0.setVisibility(View.INVISIBLE);
			else pjug0.setVisibility(View.VISIBLE);
			
			margenes = new RelativeLayout.LayoutParams(myWidth/9*3, myHeight/(10));
			margenes.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
			margenes.addRule(RelativeLayout.BELOW, tjug0.getId());
			margenes.bottomMargin = myHeight/(70*2);
			margenes.leftMargin = myWidth/(10*9);
			// Seat 1's score is offset by width/20, 45 px at 900, rather than the width/24 used
			// for seat 0.
			margenes.topMargin = myHeight/20;

			pjug1.setLayoutParams(margenes);
			pjug1.setGravity(Gravity.CENTER_VERTICAL);
			pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			pjug1.setText(String.format("%,d", o.puntos[1]));
			pjug1.setTypeface(tf);
			
			if(o.puntos[1]==-1)pjug1.setVisibility(View.INVISIBLE);
			else pjug1.setVisibility(View.VISIBLE);


			// Seats 2 and 3 form the right column, placed to the right of seat 0's and seat 1's
			// name boxes.
			margenes = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
			margenes.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
			margenes.bottomMargin 	= myHeight/(70*2);
			margenes.leftMargin 	= myWidth/(10*9);
			margenes.topMargin 		= myHeight/(70*2);
			

			ijug2.setLayoutParams(margenes);
			if(o.imas[2]!=-1){
				ijug2.setImageResource(Avatares.getAvatar(o.imas[2]));
			}
			else ijug2.setImageResource(R.drawable.sombra);

			margenes = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
			margenes.addRule(RelativeLayout.BELOW, 	ijug0.getId());
			margenes.addRule(RelativeLayout.RIGHT_OF, 	tjug1.getId());
			margenes.leftMargin = myWidth/(10*9);
			margenes.topMargin = myHeight/(70*2);
			
			
			ijug3.setLayoutParams(margenes);
			
			if(o.imas[3]!=-1){
				ijug3.setImageResource(Avatares.getAvatar(o.imas[3]));
			}
			else ijug3.setImageResource(R.drawable.sombra);


			margenes = new RelativeLayout.LayoutParams(myWidth/9*3, myHeight/10);
			margenes.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
			margenes.bottomMargin = myHeight/(70*2);
			margenes.leftMargin = myWidth/(10*9);
			
			tjug2.setLayoutParams(margenes);
			tjug2.setGravity(Gravity.CENTER_VERTICAL);
			tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			tjug2.setText(o.nombres[2]);
			if(o.admin==2)tjug2.setTextColor(Color.rgb(247, 181, 0));
			else tjug2.setTextColor(Color.rgb(240, 251, 207));
			tjug2.setTypeface(tf);
			
			margenes = new RelativeLayout.LayoutParams(myWidth/9*3, myHeight/(10));
			margenes.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
			margenes.addRule(RelativeLayout.BELOW, tjug2.getId());
			margenes.leftMargin = myWidth/(10*9);
			margenes.topMargin = myHeight/(70*2);
			
			tjug3.setLayoutParams(margenes);
			tjug3.setGravity(Gravity.CENTER_VERTICAL);
			tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			tjug3.setText(o.nombres[3]);
			if(o.admin==3)tjug3.setTextColor(Color.rgb(247, 181, 0));
			else tjug3.setTextColor(Color.rgb(240, 251, 207));
			tjug3.setTypeface(tf);

			// width/10*3 gives 270 px at 900, against the 300 px of the seat 0 and seat 1 scores.
			margenes = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/(10));
			margenes.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
			margenes.bottomMargin = myHeight/(70*2);
			margenes.leftMargin = myWidth/(10*9);
			margenes.topMargin = myHeight/24;
			
			pjug2.setLayoutParams(margenes);
			pjug2.setGravity(Gravity.CENTER_VERTICAL);
			pjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			pjug2.setText(String.format("%,d", o.puntos[2]));
			pjug2.setTypeface(tf);
	
			if(o.puntos[2]==-1)pjug2.setVisibility(View.INVISIBLE);
			else pjug2.setVisibility(View.VISIBLE);

			margenes = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/(10));
			margenes.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
			margenes.addRule(RelativeLayout.BELOW, tjug2.getId());
			margenes.leftMargin = myWidth/(10*9);
			margenes.topMargin = myHeight/(10*2);

			
			pjug3.setLayoutParams(margenes);
			pjug3.setGravity(Gravity.CENTER_VERTICAL);
			pjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			pjug3.setText(String.format("%,d", o.puntos[3]));
			pjug3.setTypeface(tf);

			if(o.puntos[3]==-1)pjug3.setVisibility(View.INVISIBLE);
			else pjug3.setVisibility(View.VISIBLE);
			
			// Divider spanning the full width and width/300 tall, 3 px at 900, under seat 1; the
			// whole settings bar is placed below it.
			margenes = new RelativeLayout.LayoutParams(myWidth,myHeight/300);
			margenes.addRule(RelativeLayout.BELOW, 	ijug1.getId());
			ilinea.setLayoutParams(margenes);

			margenes = new RelativeLayout.LayoutParams(myWidth/20, myWidth/20);
			margenes.addRule(RelativeLayout.BELOW, 	ilinea.getId());
			margenes.leftMargin = 	myWidth/20;
			margenes.topMargin = 	myHeight/300;
			itiempo.setLayoutParams(margenes);
			// Only a num_velocidad of 0 uses the normal clock icon; the label shows the value plus
			// one, so 0 reads "x 1" and 2 reads "x 3".
			if(o.num_velocidad==0)itiempo.setImageResource(R.drawable.tiempo_normal);
			else itiempo.setImageResource(R.drawable.tiempo_rojo);
			
			// This copy keeps only the width and height the view already has, so the BELOW and
			// RIGHT_OF rules must be added again on every call.
			margenes = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
			margenes.addRule(RelativeLayout.BELOW, 	ilinea.getId());
			margenes.addRule(RelativeLayout.RIGHT_OF, 	itiempo.getId());
			margenes.leftMargin = 	myWidth/80;
			ttiempo.setLayoutParams(margenes);
			ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			ttiempo.setText("x "+(o.num_velocidad+1));
			ttiempo.setTypeface(tf);
			
			
			margenes = new RelativeLayout.LayoutParams(myWidth/20, myWidth/20);
			margenes.addRule(RelativeLayout.BELOW, 	ilinea.getId());
			margenes.addRule(RelativeLayout.RIGHT_OF, 	ttiempo.getId());
			margenes.leftMargin = 	myWidth/20;
			ibots.setLayoutParams(margenes);
			
			margenes = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
			margenes.addRule(RelativeLayout.BELOW, 	ilinea.getId());
			margenes.addRule(RelativeLayout.RIGHT_OF, 	ibots.getId());
			margenes.leftMargin = 	myWidth/80;
			tbots.setLayoutParams(margenes);
			tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			// The bot count is shown as given, so 0 reads "x 0", unlike the speed label.
			tbots.setText("x "+o.num_bots);
			tbots.setTypeface(tf);
			
			// The ibazas icon is width/21, 42 px at 900, a little smaller than the 45 px of the
			// other two icons.
			margenes = new RelativeLayout.LayoutParams(myWidth/21, myWidth/21);
			margenes.addRule(RelativeLayout.BELOW, 	ilinea.getId());
			margenes.addRule(RelativeLayout.RIGHT_OF, 	tbots.getId());
			margenes.leftMargin = 	myWidth/20;
			margenes.topMargin = 	myHeight/300;
			ibazas.setLayoutParams(margenes);
			
			margenes = new RelativeLayout.LayoutParams(tbazas.getLayoutParams());
			margenes.addRule(RelativeLayout.BELOW, 	ilinea.getId());
			margenes.addRule(RelativeLayout.RIGHT_OF, 	ibazas.getId());
			margenes.leftMargin = 	myWidth/80;
			tbazas.setLayoutParams(margenes);
			tbazas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			tbazas.setTypeface(tf);
			// The count is followed by the localized R.string.l_bazas text.
			tbazas.setText(o.num_bazas+" "+context.getString(R.string.l_bazas));

			
			// admin badges sit on the bottom-right corner of each avatar
			margenes = new RelativeLayout.LayoutParams(myWidth/30, myWidth/30);
			margenes.bottomMargin = myHeight/(70*2);
			// The left margin is the avatar's left margin plus its size minus the badge size:
			// 10+100-30 = 80 px at 900, so the 30 px badge ends at 110, the avatar's right edge.
			// The top margin works the same way from 6, giving 76.
			margenes.leftMargin = myWidth/(10*9)+myWidth/9-myWidth/30;
			margenes.topMargin = myHeight/(70*2)	+myWidth/9-myWidth/30;

			
			iadmin0.setLayoutParams(margenes);
			// bringToFront moves the badge to the end of the parent's child list, so it is drawn
			// over the avatar it overlaps.
			iadmin0.bringToFront();
			// Only the badge whose index equals o.admin is shown; an admin value outside 0 to 3
			// hides all four.
			if(o.admin!=0) iadmin0.setVisibility(View.INVISIBLE);
			else iadmin0.setVisibility(View.VISIBLE);

			margenes = new RelativeLayout.LayoutParams(myWidth/30, myWidth/30);
			margenes.addRule(RelativeLayout.BELOW, 	ijug0.getId());
			margenes.leftMargin = myWidth/(10*9)+myWidth/9-myWidth/30;
			margenes.topMargin = myHeight/(70*2)	+myWidth/9-myWidth/30;
			
			iadmin1.setLayoutParams(margenes);
			iadmin1.bringToFront();
			if(o.admin!=1) iadmin1.setVisibility(View.INVISIBLE);
			else iadmin1.setVisibility(View.VISIBLE);

			margenes = new RelativeLayout.LayoutParams(myWidth/30, myWidth/30);
			margenes.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
			margenes.bottomMargin = myHeight/(70*2);
			margenes.leftMargin = myWidth/(10*9)+myWidth/9-myWidth/30;
			margenes.topMargin = myHeight/(70*2)	+myWidth/9-myWidth/30;
			
			iadmin2.setLayoutParams(margenes);
			iadmin2.bringToFront();
			if(o.admin!=2) iadmin2.setVisibility(View.INVISIBLE);
			else iadmin2.setVisibility(View.VISIBLE);
			
			
			margenes = new RelativeLayout.LayoutParams(myWidth/30, myWidth/30);
			margenes.addRule(RelativeLayout.BELOW, 	ijug0.getId());
			margenes.addRule(RelativeLayout.RIGHT_OF, 	tjug1.getId());
			margenes.leftMargin = myWidth/(10*9)+myWidth/9-myWidth/30;
			margenes.topMargin = myHeight/(70*2)	+myWidth/9-myWidth/30;
			
			iadmin3.setLayoutParams(margenes);
			iadmin3.bringToFront();
			if(o.admin!=3) iadmin3.setVisibility(View.INVISIBLE);
			else iadmin3.setVisibility(View.VISIBLE);
			
			// scores are hidden when not logged in
			if(logged==0){

				pjug0.setVisibility(View.INVISIBLE);
				pjug1.setVisibility(View.INVISIBLE);
				pjug2.setVisibility(View.INVISIBLE);
				pjug3.setVisibility(View.INVISIBLE);
			}
		}

		
		return view;
	}
}
