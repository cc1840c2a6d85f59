// Stand-in for the Jieli DV SDK's RequestCmd: a GET request.
package com.jieli.lib.dv.control.json.bean;

public class RequestCmd extends CmdInfo {
}
