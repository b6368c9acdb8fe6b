/*
 * Backs a grid of avatars. Each cell shows an avatar image centred in the cell, plus a check mark
 * that is shown only when the item's sel field is nonzero. All sizes scale with the width given to
 * the constructor. getItem always returns null and getItemId always returns 0, so only getCount
 * and getView read the list.
 */
package lista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dto.DTOavatares;

import java.util.ArrayList;

import txl.Pocha.R;

import util.Avatares;

public class GridItemAdapter extends BaseAdapter {
	private Context context;
	private final ArrayList<DTOavatares> avatares;
	private int myWidth;
	private int myHeight;

	public GridItemAdapter(Context context, ArrayList<DTOavatares> avatares,int alto, int myWidth) {
		this.context = context;
		this.avatares = avatares;
		this.myWidth = myWidth;
		// The height mirrors the width, so the vertical margins scale the same way.
		this.myHeight = myWidth;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lista_grid, null);
		}

		DTOavatares o = avatares.get(position);
		if (o != null) {
			ImageView ijug=(ImageView) convertView.findViewById(R.id.ijug);
			ImageView icheck=(ImageView) convertView.findViewById(R.id.icheck);

			// The avatar is a square of width/7 (102 px at 720), centred in the cell, with 6 px
			// top and bottom margins (720/120) and an 8 px left margin (720/90).
			RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
			lp.bottomMargin = myHeight/120;
			lp.leftMargin = myWidth/90;
			lp.topMargin = myHeight/120;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			ijug.setLayoutParams(lp);

			int resource=Avatares.getAvatar(o.avatar);
			ijug.setImageResource(resource);

			// The check mark is a square of width/12, which is 60 px at 720.
			RelativeLayout.LayoutParams lp2= new RelativeLayout.LayoutParams(myWidth/12, myWidth/12);
			icheck.setLayoutParams(lp2);

			// A sel of 0 removes the check from the layout with GONE and any other value shows it.
			// Both branches are needed so a recycled cell does not keep an old check.
			if (o.sel == 0) icheck.setVisibility(View.GONE);
			else icheck.setVisibility(View.VISIBLE);				

		}

		return convertView;
	}

	@Override
	public int getCount() {
		// The cell count is the list's current size.
		return avatares.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
