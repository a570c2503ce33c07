-- Backend stand-in's database (H2, MySQL mode). Each level's accounts first; each feature's tables follow.
-- The one Head account (the app has no Head signup): mobile 9000000001, password head123.
CREATE TABLE head (admin_id INT AUTO_INCREMENT PRIMARY KEY, admin_name VARCHAR(100), mobile VARCHAR(20), password VARCHAR(100));
INSERT INTO head (admin_name, mobile, password) VALUES ('Head Office', '9000000001', 'head123');

CREATE TABLE region (region_id INT AUTO_INCREMENT PRIMARY KEY, region VARCHAR(100), passbook_no VARCHAR(20),
    mobile VARCHAR(20), password VARCHAR(100), admin_id INT);

CREATE TABLE unit (unit_id INT AUTO_INCREMENT PRIMARY KEY, unit VARCHAR(100), passbook_no VARCHAR(20),
    ph_no VARCHAR(20), password VARCHAR(100), region_id INT);

CREATE TABLE peoplebank (pb_id INT AUTO_INCREMENT PRIMARY KEY, peoplebank VARCHAR(100), passbook_no VARCHAR(20),
    ph_no VARCHAR(20), password VARCHAR(100), unit_id INT, region_id INT);

-- An SHG, signed up by its president; memberid is the member who is president now (0: none yet).
CREATE TABLE shg (presidentid INT AUTO_INCREMENT PRIMARY KEY, shgname VARCHAR(100), place VARCHAR(100),
    district VARCHAR(100), phno VARCHAR(20), password VARCHAR(100), unitid INT, regionid INT,
    passbook_no VARCHAR(20), memberid INT DEFAULT 0);

-- A member, in the unit chosen at signup; presidentid is the SHG the member has joined (0: none yet).
-- The member's screens call the SHG the member's "unit".
CREATE TABLE member (memberid INT AUTO_INCREMENT PRIMARY KEY, membername VARCHAR(100), phno VARCHAR(20),
    regionid INT, unitid INT, presidentid INT DEFAULT 0, passbook_no VARCHAR(20));
