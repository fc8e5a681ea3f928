package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which the game's build supplies: a plain
 * activity with no engine behind it, enough for MainActivity to extend.
 */
public class UnityPlayerActivity extends Activity {
}
