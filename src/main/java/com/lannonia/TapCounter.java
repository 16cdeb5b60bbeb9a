package com.lannonia;

import android.os.CountDownTimer;

import com.gl.core.Mesh;
import com.gl.core.Texture;
import com.gl.core.Vector3;

import java.util.ArrayList;

/**
 * A CountDown timer is setup for handling the DoubleTap Event and if the Double
 * Tap then fires the OnDoubleClick() of the set listener
 *
 */
public class TapCounter extends CountDownTimer {
    /**List of all the stacks on the canvas*/
    ArrayList<PhotoContainer> containers;
	
	/**Selected mesh after  the single Click event*/
    private int selectedMesh;
    
    /**last tap Count*/
    public int lastTapCount = 0;
    
    /**true - touch selected any object*/
    public boolean isObjectTouched = false;
    
    /**To save the position of the touch*/
    public Vector3 touch;
    
    /**OnDoubleClick Listener*/
    public DoubleClickListener doubleClickListener;

    /**Constructor of the TapCounter*/
    public TapCounter(final long millisInFuture, final long countDownInterval) {
        // The count only comes to a verdict when the timer runs out, after millisInFuture.
        super(millisInFuture, countDownInterval);
    }

    /**This function is called on finish of the CountDown timer
     * it will fire if it is a double click*/
    public void onFinish() {
        // Two or more taps counted before the timer ran out make a double click.
        if (lastTapCount > 1) {
            System.out.println("lastTapCont-->>>" + lastTapCount);

            if (doubleClickListener != null)
                doubleClickListener.OnDoubleClick(touch, isObjectTouched);
        }
        // The count is always cleared, so the next tap starts a new run.
        lastTapCount = 0;
    }

    /**It will set the OnDoubleClick Listener that is passed*/
    public void setOnDoubleclick(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    /**It will set the global list to the new passed ArrayList*/
    public void setContainers(ArrayList<PhotoContainer> containers) {
        this.containers = containers;
    }

    /**It will set the id of the selected mesh that is touched*/
    public void setSelectedMesh(final int selectedMesh) {
        this.selectedMesh = selectedMesh;
    }
 
    /**
     * This method swaps the textures and meshes of two photos or stacks in the collage
     */
    private void replaceStack(PhotoContainer touchedMesh,
            PhotoContainer replacingMesh) {
        // Every texture and mesh reference is swapped, so each container takes on the other's
        // image and its transform.
        Texture texture = touchedMesh.texture;
        touchedMesh.texture = replacingMesh.texture;
        replacingMesh.texture = texture;

        Texture tex = touchedMesh.fboTexture;
        touchedMesh.fboTexture = replacingMesh.fboTexture;
        replacingMesh.fboTexture = tex;

        // replace renderedTextures
        Mesh mesh = touchedMesh.texMesh;
        touchedMesh.texMesh = replacingMesh.texMesh;
        replacingMesh.texMesh = mesh;

        Mesh meshSquare = touchedMesh.fboMesh;
        touchedMesh.fboMesh = replacingMesh.fboMesh;
        replacingMesh.fboMesh = meshSquare;
    }

    /**
     * @see android.os.CountDownTimer#onTick(long)
     */
    public void onTick(final long millisUntilFinished) {

    }

    /** It starts the Count down Timer */
    public void resetCounter() {
        this.start();
    }

}
