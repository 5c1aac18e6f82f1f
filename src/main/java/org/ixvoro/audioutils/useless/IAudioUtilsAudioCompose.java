package org.ixvoro.audioutils.useless;

/**
 * Marker interface of the audio utils; its methods carry no behaviour.
 */
public interface IAudioUtilsAudioCompose {
    void iauaca();

    void iauacb();

    void iauacc();
}
