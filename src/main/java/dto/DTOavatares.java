package dto;

/**
 * Plain holder for one cell of the avatar grid; sel is 1 for the chosen avatar, 0 otherwise.
 */
public class DTOavatares {
	public int avatar;
	public int sel;

	public DTOavatares (int avatar, int sel) {
		this.avatar = avatar;
		this.sel = sel;
	}
}
