package com.selteza.onenationonecard;

import androidx.appcompat.app.AppCompatActivity;

public class HelpLine extends AppCompatActivity {

}
