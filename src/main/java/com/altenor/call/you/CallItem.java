/*
 * Plain data holder for one stored caller, with a getter and setter per column; MySQLiteHelper
 * fills and reads it, and the activities resolve its image name to a drawable.
 */
package com.altenor.call.you;

/**
 * One prank caller as stored by MySQLiteHelper. The image is a drawable's name, such as
 * "img_kid".
 */
public class CallItem
{
    /**
     * Row id; it stays 0 after the four-argument constructor until it is set from the database,
     * and updates and lookups go by it.
     */
    private int id;
    private String name;
    private String number;
    /**
     * Drawable name, resolved at display time with getResources().getIdentifier(name, "drawable",
     * package).
     */
    private String image;
    /**
     * Stored and read back by MySQLiteHelper; none of the activities here read it.
     */
    private int type;

    /**
     * Empty constructor for building an item column by column with the setters.
     */
    public CallItem()
    {
    }

    public CallItem(String name, String number, String image, int type)
    {
        this.name = name;
        this.number = number;
        this.image = image;
        this.type = type;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
