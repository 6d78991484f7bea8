/*
 * Holds what a draw needs from a material: a type, textures keyed by layer, colors, and lighting
 * and wireframe flags. set copies another material's values into this one, and equals compares
 * them field by field.
 */
package com.eldatec.framework.graphics;

import android.util.SparseArray;

public class Material
{
    /**
     * The package-private default gives a MaterialType with value -1.
     */
    Material()
    {
        this(new MaterialType(-1));
    }

    public Material(MaterialType type)
    {
        materialType = type;
    }

    private MaterialType materialType;
    /**
     * SparseArray keeps its keys sorted, so equals can compare two materials' textures position by
     * position.
     */
    private SparseArray<Texture> texturesList = new SparseArray<Texture>();

    public Texture getTexture(int layer)
    {
        return texturesList.get(layer);
    }
    public MaterialType getType()
    {
        return materialType;
    }
    public void setTexture(Texture texture, int layer)
    {
        texturesList.put(layer, texture);
    }
    public void setType(MaterialType type)
    {
        materialType = type;
    }

    // basic material properties
    public Color colorAmbient = new Color();
    public Color colorDiffuse = new Color();
    public Color colorEmissive = new Color(0.0f, 0.0f, 0.0f);

    public boolean lighting = true;
    public boolean wireframe = false;

    /**
     * The MaterialType object is changed in place, so anyone sharing it sees the new value. The
     * Texture objects themselves are shared, not duplicated.
     */
    public void set(Material other)
    {
        colorAmbient.set(other.colorAmbient);
        colorDiffuse.set(other.colorDiffuse);
        colorEmissive.set(other.colorEmissive);
        lighting = other.lighting;
        wireframe = other.wireframe;
        materialType.setTypeValue(other.materialType.getTypeValue());

        texturesList.clear();
        final int textureAmount = other.texturesList.size();
        for (int i = 0; i < textureAmount; ++i)
        {
            // append is enough here because the source keys already arrive in ascending order.
            texturesList.append(other.texturesList.keyAt(i), other.texturesList.valueAt(i));
        }
    }

    @Override
    public boolean equals(Object other)
    {
        if(this == other)
        {
            return true;
        }
        else if(!(other instanceof Material))
        {
            return false;
        }

        Material otherMaterial = (Material) other;

        boolean materialsEquals = materialType.equals(otherMaterial.materialType)
                && colorAmbient.equals(otherMaterial.colorAmbient) && colorDiffuse.equals(otherMaterial.colorDiffuse)
                && colorEmissive.equals(otherMaterial.colorEmissive) && wireframe == otherMaterial.wireframe
                && lighting == otherMaterial.lighting;

        if(!materialsEquals)
        {
            return false;
        }

        final int textureAmount = texturesList.size();
        final int otherTexturesAmount = otherMaterial.texturesList.size();

        if(textureAmount != otherTexturesAmount)
        {
            return false;
        }

        for(int i = 0; i < textureAmount; ++i)
        {
            // For example, layers {0, 2} against {0, 1} fail at index 1 on the key, before the
            // values are compared.
            if ((texturesList.keyAt(i) != otherMaterial.texturesList.keyAt(i)) ||
                (!texturesList.valueAt(i).equals(otherMaterial.texturesList.valueAt(i))))
            {
                return false;
            }
        }

        return true;
    }
	
}
