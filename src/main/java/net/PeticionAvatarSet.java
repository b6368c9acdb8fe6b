/*
 * Posts a form through Peticion and hands the reply, flagged on failure or a non-JSON answer, to
 * V_Principal.respuestaAvatarSet.
 */
package net;

import java.util.HashMap;

import ui.V_Principal;

public class PeticionAvatarSet extends Peticion<V_Principal> {

	public PeticionAvatarSet(HashMap<String, String> datos, V_Principal act) {
		super(datos, act);
	}

	@Override
	protected void respuesta(String result, boolean error) {
		act.respuestaAvatarSet(result, error);
	}
}
