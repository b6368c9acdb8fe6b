/*
 * Adapts a list of UserRecord scores to rows of the lista_puntuaciones layout. Each row shows
 * position, avatar, name and points, laid out left to right. Margins, avatar size and text size
 * are computed in pixels from the width and height given to the constructor, so rows scale with
 * those dimensions. getView fills each row from the record at the requested position.
 */
package util;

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

import java.util.ArrayList;

import txl.Pocha.R;

public class UserItemAdapter extends ArrayAdapter<UserRecord> {

    private ArrayList<UserRecord> users;
    private Context context;
    /**
     * Base dimensions in pixels. Every margin and size below is a fixed fraction of these.
     */
    private int myWidth, myHeight;

    public UserItemAdapter(Context context, int textViewResourceId,
			   ArrayList<UserRecord> users, int w, int h) {
	super(context, textViewResourceId, users);
	this.users = users;
	this.context = context;
	this.myWidth = w;
	this.myHeight = h;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View v = convertView;
	// A recycled row is reused as is; a new row is inflated only when there is none. Because of
	// the reuse, every view in the row is reset below.
	if (v == null) {
	    LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    v = vi.inflate(R.layout.lista_puntuaciones, null);
	}


	// fonts
	Typeface mFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/BRLNSDB.TTF");

	UserRecord u = users.get(position);
	if (u != null) {
	    TextView nombre = (TextView) v.findViewById(R.id.lnombre);
	    TextView posicion = (TextView) v.findViewById(R.id.lposicion);
	    TextView puntuacion = (TextView) v.findViewById(R.id.lpuntuacion);
	    ImageView avatar = (ImageView) v.findViewById(R.id.iavatar);
	    if (posicion != null) {
		posicion.setText(u.posicion + " ");
		// Copying the current params keeps the view's existing size while the margins are
		// replaced. With width 800 and height 1250: left margin 10, top margin 25, text size 40
		// px.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(posicion.getLayoutParams());
		relativeParams.topMargin = myHeight / 50;
		relativeParams.leftMargin = myWidth / 80;
		posicion.setLayoutParams(relativeParams);
		posicion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		posicion.setTypeface(mFont);

	    }

	    if (avatar != null) {
		// A square of side width / 8 (100 px for width 800), placed right of the position text.
		// The image is whatever Avatares.getAvatar returns for the record's avatar value.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(myWidth / 8, myWidth / 8);
		relativeParams.addRule(RelativeLayout.RIGHT_OF, posicion.getId());
		avatar.setLayoutParams(relativeParams);
		avatar.setImageResource(Avatares.getAvatar(Integer.valueOf(u.avatar)));

	    }
	    if (nombre != null) {
		nombre.setText(" " + u.nombre);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(nombre.getLayoutParams());
		// Chained RIGHT_OF rules produce the row order position, avatar, name, points.
		relativeParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		relativeParams.topMargin = myHeight / 50;
		nombre.setLayoutParams(relativeParams);
		nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		nombre.setTypeface(mFont);
	    }
	    if (puntuacion != null) {
		puntuacion.setText(" " + u.puntos);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(puntuacion.getLayoutParams());
		relativeParams.addRule(RelativeLayout.RIGHT_OF, nombre.getId());
		relativeParams.topMargin = myHeight / 50;
		// Only the points view gets a right margin, keeping it clear of the row's right edge.
		relativeParams.rightMargin = myWidth / 80;
		puntuacion.setLayoutParams(relativeParams);
		puntuacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		puntuacion.setTypeface(mFont);
	    }

	}

	return v;
    }
}
