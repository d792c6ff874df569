/*
 * Closes the dialog it was given when its button is clicked, leaving the activity and game
 * untouched.
 */
package cn.obmebex.chess;

import android.app.Dialog;
import android.view.View;

//点击取消时调用
final class CancelClickListener implements View.OnClickListener {
    CancelClickListener(Chess activity, Dialog dialog) {
      this.dialog = dialog;
    }
    
    private final Dialog dialog;
    @Override
    public final void onClick(View v){
      dialog.dismiss();
    }
}
