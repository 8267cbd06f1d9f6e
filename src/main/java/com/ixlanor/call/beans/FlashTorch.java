package com.ixlanor.call.beans;

import android.hardware.Camera;

/**
 * The torch: the back camera's flash in torch mode. The camera is static so the screen can attach
 * its preview surface to it.
 */
public class FlashTorch {
    public static Camera camera;
    public boolean isOn;

    /**
     * Opens the camera on first use, then lights the flash and starts the preview.
     */
    public void turnOn() {
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.startPreview();
        isOn = true;
    }

    /**
     * Puts the flash out and stops the preview. The camera stays open.
     */
    public void turnOff() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.stopPreview();
        isOn = false;
    }

    /**
     * Releases the camera, so the next turnOn opens it again.
     */
    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        isOn = false;
    }
}
