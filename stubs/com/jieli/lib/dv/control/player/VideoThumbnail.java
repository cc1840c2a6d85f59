// Stand-in for the Jieli DV SDK's VideoThumbnail: a video cover image received from the camera.
package com.jieli.lib.dv.control.player;

public class VideoThumbnail {
}
