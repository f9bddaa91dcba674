package com.selteza.onenationonecard;

import c.h.e.b_2;

public class GenericFileProvider extends b_2 {
}
