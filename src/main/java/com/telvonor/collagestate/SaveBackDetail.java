package com.telvonor.collagestate;

import java.io.Serializable;

/*details of the background of the collage*/
public class SaveBackDetail implements Serializable {
	
	/**
	 * Fixed so stored background files stay readable.
	 */
	private static final long serialVersionUID = -3654537492535175926L;
	
	/**
	 * The only background value saved, copied from CollageRenderer.backGroundPatternId.
	 */
	int patternId;

	public int getPatternId() {
		return patternId;
	}

	public void setPatternId(int patternId) {
		this.patternId = patternId;
	}
}
