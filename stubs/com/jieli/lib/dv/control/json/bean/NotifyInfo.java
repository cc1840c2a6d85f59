// Stand-in for the Jieli DV SDK's NotifyInfo: a notification from the camera.
package com.jieli.lib.dv.control.json.bean;

public class NotifyInfo extends CmdInfo {
}
