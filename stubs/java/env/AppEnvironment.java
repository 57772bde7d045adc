// Stand-in for a companion of the max.main framework (not served): the most recently created MaxContext, for code without one at hand.
package env;

import max.main.MaxContext;

public class AppEnvironment {
    public static MaxContext context;
}
