// Stand-in for the Jieli DV SDK's SettingCmd: a PUT (setting) request.
package com.jieli.lib.dv.control.json.bean;

public class SettingCmd extends CmdInfo {
}
