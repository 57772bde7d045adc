// Stand-in for the max.main framework's model layer (not served): base of the models that Max.json() builds with their context.
package model;

import max.main.MaxContext;

public class BaseModel {
    public transient MaxContext maxContext;

    public BaseModel(MaxContext maxContext) {
        this.maxContext = maxContext;
    }
}
