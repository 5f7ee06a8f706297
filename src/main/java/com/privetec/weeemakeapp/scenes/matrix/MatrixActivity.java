/*
 * Lets the user edit an LED grid and mirrors each change to the robot over Bluetooth. Cell changes
 * from the grid view are queued in onPointChange. A Runnable on the main Handler then sends one
 * LEDCommand every 20 ms until the queue is empty. Preset buttons instead clear the board and send
 * every lit cell of a stored pattern at once. onCreate fixes the grid size from the selected
 * robot, and onClick uses the same check to pick the matching preset size.
 */
package com.privetec.weeemakeapp.scenes.matrix;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.databinding.ActivityMatrixBinding;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.privetec.weeemakeapp.services.weee.LEDCommand;
import com.privetec.weeemakeapp.services.weee.Weee;

import java.util.LinkedList;

public class MatrixActivity extends PriveTecActivity implements MatrixView.OnPointChangeListener, View.OnClickListener {

    private ActivityMatrixBinding binding;
    private MatrixView matrixView;

    Handler handler = new Handler();
    /**
     * This is the newest full grid from the view. Each queued point reads its state from this
     * array at send time, so an earlier point goes out with whatever value the latest array holds.
     */
    private boolean[][] mCrtArrays;
    /**
     * push adds at the head and poll takes from the head, so pending points are sent newest first.
     * Changes A, then B, then C go out as C, B, A.
     */
    private LinkedList<Point> pList = new LinkedList<>();

    // 是否被handle管理器持有了,
    boolean isInLooper = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isInLooper = true;
            Point p  = pList.poll();
            // Each run sends at most one point and reschedules itself. The flag drops to false
            // only once the queue is found empty, which lets the next onPointChange restart the
            // chain.
            if (p != null) {
                sendCmd(p, mCrtArrays[p.y]);
                // 20毫秒后继续发送队列中的下一个点
                handler.postDelayed(this, 20L);
            } else {
                isInLooper = false;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_matrix);
        matrixView = binding.mLlMatrixRoot;
        matrixView.setOnPointChangeListener(this);
        if (Weee.isSelectWeeeBot()) {
            matrixView.setType(MatrixView.TYPE_BIG);
        } else {
            matrixView.setType(MatrixView.TYPE_SMALL);
        }

    }

    @Override
    public void onPointChange(Point p, boolean[][] tArrays) {
        mCrtArrays = tArrays;
        pList.push(p);
        // Setting the flag before posting keeps a single chain alive. A second change that arrives
        // before the first run cannot post a parallel one.
        if (!isInLooper) {
            isInLooper = true;
            handler.post(runnable);
        }
    }

    /**
     * 工具栏操作
     */
    public void onToolsClicked(View view) {
       clearLED();
    }
    /**
     * 返回
     */
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_matrix_1) {
            // If neither isSelectWeeeBot nor isSelectMini holds, the buttons do nothing, even
            // though onCreate still set the small grid.
            if (Weee.isSelectWeeeBot()) {
                setPoints(LEDFaceData.LEDFace1());
            } else if (Weee.isSelectMini()) {
                setPoints(LEDFaceData.LEDFace1Mini());
            }
        } else if (viewId == R.id.btn_matrix_2) {
            if (Weee.isSelectWeeeBot()) {
                setPoints(LEDFaceData.LEDFace2());
            } else if (Weee.isSelectMini()) {
                setPoints(LEDFaceData.LEDFace2Mini());
            }
        } else if (viewId == R.id.btn_matrix_3) {
            if (Weee.isSelectWeeeBot()) {
                setPoints(LEDFaceData.LEDFace3());
            } else if (Weee.isSelectMini()) {
                setPoints(LEDFaceData.LEDFace3Mini());
            }
        } else if (viewId == R.id.btn_matrix_4) {
            if (Weee.isSelectWeeeBot()) {
                setPoints(LEDFaceData.LEDFace4());
            } else if (Weee.isSelectMini()) {
                setPoints(LEDFaceData.LEDFace4Mini());
            }
        } else if (viewId == R.id.btn_matrix_5) {
            if (Weee.isSelectWeeeBot()) {
                setPoints(LEDFaceData.LEDFace5());
            } else if (Weee.isSelectMini()) {
                setPoints(LEDFaceData.LEDFace5Mini());
            }
        } else if (viewId == R.id.btn_matrix_6) {
            if (Weee.isSelectWeeeBot()) {
                setPoints(LEDFaceData.LEDFace6());
            } else if (Weee.isSelectMini()) {
                setPoints(LEDFaceData.LEDFace6Mini());
            }
        } else if (viewId == R.id.btn_matrix_7) {
            if (Weee.isSelectWeeeBot()) {
                setPoints(LEDFaceData.LEDFace7());
            } else if (Weee.isSelectMini()) {
                setPoints(LEDFaceData.LEDFace7Mini());
            }
        } else if (viewId == R.id.btn_matrix_8) {
            if (Weee.isSelectWeeeBot()) {
                setPoints(LEDFaceData.LEDFace8());
            } else if (Weee.isSelectMini()) {
                setPoints(LEDFaceData.LEDFace8Mini());
            }
        }
    }

    /**
     * 发送某一组数据的指令
     */
    private void sendCmd(Point p, boolean[] selectedArray) {
        // x is the column and y the row, matching setPoints, which passes (lit, row, column). On
        // the 5-by-14 grid, x 13 and y 4 address the last cell.
        LEDCommand cmd = new LEDCommand(selectedArray[p.x], p.y, p.x);
        SwiftBluetooth.getInstance().send(cmd.data());
    }

    /**
     * 清除LED
     */
    private void clearLED() {
        matrixView.clearSelect();
        SwiftBluetooth.getInstance().send(CommandCode.CLEARLED.data());
    }

    /**
     * 设置初始的点
     */
    private void setPoints(boolean[][] tPoints) {
        // Clearing blanks both the view and the board, so false cells need no command. The lit
        // cells are then sent back to back with no 20 ms spacing; for LEDFace1Mini that is 14
        // sends after the clear.
        clearLED();
        matrixView.setSelected(tPoints);
        for (int row = 0; row < tPoints.length; row++) {
            for (int column = 0; column < tPoints[row].length; column++) {
                if (tPoints[row][column]) {
                    LEDCommand cmd = new LEDCommand(true, row,column);
                    SwiftBluetooth.getInstance().send(cmd.data());
                }
            }
        }
    }



}
