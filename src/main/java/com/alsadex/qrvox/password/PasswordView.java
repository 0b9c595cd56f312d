package com.alsadex.qrvox.password;

import d.b.a.a.d_2;

public interface PasswordView extends d_2 {
    void display();
}
