package com.privetec.weeemakeapp.scenes;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the robot screens; each draws its own title and back button.
 */
public abstract class PriveTecActivity extends AppCompatActivity {
}
