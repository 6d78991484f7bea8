package com.eldatec.framework.graphics;

/** MaterialType represents the type of a gpu program being used by a material */
public class MaterialType
{
    MaterialType(int type)
    {
        this.type = type;
    }

    int getTypeValue()
    {
        return type;
    }

    void setTypeValue(int type)
    {
        this.type = type;
    }

    /**
     * Equality uses the type value only, and that value can change later through setTypeValue.
     */
    @Override
    public boolean equals(Object other)
    {
        return (this == other || (other instanceof MaterialType && type == ((MaterialType) other).type));
    }

    private int type;
}
