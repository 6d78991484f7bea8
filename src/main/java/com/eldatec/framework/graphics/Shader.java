/*
 * Wraps a GL program id with its controller and an active flag. An id of 0 or less means invalid,
 * and destroy sets it to 0, so getController then returns null.
 */
package com.eldatec.framework.graphics;

public class Shader
{
    Shader(int program, ShaderController controller)
    {
        programObj = program;
        this.controller = controller;
    }

    public ShaderController getController()
    {
        return isValid() ? controller : null;
    }

    int getProgram()
    {
        return programObj;
    }

    void destroy()
    {
        programObj = 0;
    }

    boolean isValid()
    {
        return programObj > 0;
    }
    boolean isActive()
    {
        return isActive;
    }
    void setActive(boolean active)
    {
        isActive = active;
    }

    private final ShaderController controller;
    private int programObj;
    private boolean isActive;
}
