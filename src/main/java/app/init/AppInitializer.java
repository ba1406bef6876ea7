package app.init;

import com.galnonia.goodlifethoughts.App;

import e.f.b.b.a.v.b;
import e.f.b.b.a.v.c_2;

public class AppInitializer implements c_2 {

    public AppInitializer(App context) {

    }

    @Override
    public void a(b status) {

    }
}
