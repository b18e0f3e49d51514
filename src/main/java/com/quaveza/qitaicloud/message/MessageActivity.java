package com.quaveza.qitaicloud.message;

import android.app.Activity;

public class MessageActivity extends Activity{
}
