-- Backend stand-in's database (H2, MySQL mode). Each level's accounts first; each feature's tables follow.
-- The one Head account (the app has no Head signup): mobile 9000000001, password head123.
CREATE TABLE head (admin_id INT AUTO_INCREMENT PRIMARY KEY, admin_name VARCHAR(100), mobile VARCHAR(20), password VARCHAR(100));
INSERT INTO head (admin_name, mobile, password) VALUES ('Head Office', '9000000001', 'head123');

CREATE TABLE region (region_id INT AUTO_INCREMENT PRIMARY KEY, region VARCHAR(100), passbook_no VARCHAR(20),
    mobile VARCHAR(20), password VARCHAR(100), admin_id INT, profit VARCHAR(10) DEFAULT '0');

CREATE TABLE unit (unit_id INT AUTO_INCREMENT PRIMARY KEY, unit VARCHAR(100), passbook_no VARCHAR(20),
    ph_no VARCHAR(20), password VARCHAR(100), region_id INT, profit VARCHAR(10) DEFAULT '0');

CREATE TABLE peoplebank (pb_id INT AUTO_INCREMENT PRIMARY KEY, peoplebank VARCHAR(100), passbook_no VARCHAR(20),
    ph_no VARCHAR(20), password VARCHAR(100), unit_id INT, region_id INT);

-- An SHG, signed up by its president; memberid is the member who is president now (0: none yet).
CREATE TABLE shg (presidentid INT AUTO_INCREMENT PRIMARY KEY, shgname VARCHAR(100), place VARCHAR(100),
    district VARCHAR(100), phno VARCHAR(20), password VARCHAR(100), unitid INT, regionid INT,
    passbook_no VARCHAR(20), memberid INT DEFAULT 0, profit VARCHAR(10) DEFAULT '0');

-- A member, in the unit chosen at signup; presidentid is the SHG the member has joined (0: none yet).
-- The member's screens call the SHG the member's "unit".
CREATE TABLE member (memberid INT AUTO_INCREMENT PRIMARY KEY, membername VARCHAR(100), phno VARCHAR(20),
    regionid INT, unitid INT, presidentid INT DEFAULT 0, passbook_no VARCHAR(20));

-- Accounting heads, expenses and other income of any level, keyed by that level's passbook number (unit 'UN'||id ...).
CREATE TABLE accounting_head (id INT AUTO_INCREMENT PRIMARY KEY, passbook_no VARCHAR(20), type VARCHAR(20), head VARCHAR(100));
CREATE TABLE expense (id INT AUTO_INCREMENT PRIMARY KEY, passbook_no VARCHAR(20), acc_head VARCHAR(100), reason VARCHAR(200),
    amount DECIMAL(12,2), edate DATE);
CREATE TABLE income (id INT AUTO_INCREMENT PRIMARY KEY, passbook_no VARCHAR(20), acc_head VARCHAR(100), income_type VARCHAR(50),
    others VARCHAR(200), amount DECIMAL(12,2), idate DATE);

-- Loans a level gives: from_pb lends to to_pb (an SHG, or a member with shg_pb the member's SHG); status 'Open' or 'Closed'.
-- An SHG's loans to its members: from_pb the SHG (or 'BANK' for a bank loan through the SHG, shg_pb the SHG), at the
-- interest rate the SHG set. Interest 12% a year unless set; installment = amount / period (months); balance falls with each repayment in loan_payment.
CREATE TABLE loan (loanid INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), shg_pb VARCHAR(20),
    amount BIGINT, period INT, ldate DATE, payment_date VARCHAR(20), balance BIGINT, status VARCHAR(10) DEFAULT 'Open',
    interest DECIMAL(6,2) DEFAULT 12);
CREATE TABLE loan_payment (id INT AUTO_INCREMENT PRIMARY KEY, loanid INT, amount BIGINT, interest DECIMAL(12,2) DEFAULT 0, pdate DATE);

-- Yearly interest a unit pays an SHG on its savings.
CREATE TABLE yearly_interest (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), amount DECIMAL(12,2), pdate DATE);

-- The Head's own rows (accounting heads, expense, income, and the money it gets or gives) use passbook_no 'HEAD'.
-- Insurance, passed up from a member (period: what it covers) to the SHG, unit, region and Head; the Head pays it
-- to a company (to_pb: the company's name). status 'Not transferred' until the receiver passes that row on up.
CREATE TABLE insurance (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(100), amount DECIMAL(12,2),
    period VARCHAR(50), idate DATE, status VARCHAR(20) DEFAULT 'Not transferred');
-- Medical aid passed between levels; to someone outside them (to_pb ''), with that person's name, place and mobile.
-- status 'Not transferred' until the receiver passes that row on up, then 'Transferred'.
CREATE TABLE medical_aid (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), amount DECIMAL(12,2),
    mdate DATE, name VARCHAR(100), place VARCHAR(100), mobile VARCHAR(20), status VARCHAR(20) DEFAULT 'Not transferred');
-- Yearly profit a level pays the level above (a region to 'HEAD' at the region's profit rate, region.profit;
-- a unit to its region at unit.profit, each a percent of the profit it got from below that year; shg.profit: an SHG's rate).
CREATE TABLE profit (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), amount DECIMAL(12,2),
    pdate DATE, year INT);

-- Grants given down a level (from_pb 'HEAD' to a region, a region to a unit, a unit to an SHG, an SHG to a member);
-- status 'Given' until the receiver passes it on ('Transferred'); parentid the row passed on (0: none).
CREATE TABLE grants (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), type VARCHAR(100),
    amount BIGINT, gdate DATE, status VARCHAR(20) DEFAULT 'Given', parentid INT DEFAULT 0);
-- Bank linkage (a loan) given down a level (the Head to a region, a region to a unit ...): period in months, pay_day
-- the day of the month it is due; balance falls and interest (paid so far) grows with repayments; status 'Open' or 'Closed'.
CREATE TABLE bank_linkage (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), amount BIGINT,
    balance BIGINT, interest BIGINT DEFAULT 0, period INT, pay_day INT, ldate DATE, status VARCHAR(10) DEFAULT 'Open');
-- SESS fund between levels. kind 'Fund': the members' SESS fund passed up a level (SHG to unit, unit to region, region
-- to 'HEAD'); 'Given': the fund given down a level ('HEAD' to a region ... an SHG to a member) to be repaid over period
-- months, balance what is left; 'Payment': a repayment passed up a level. status 'Not transferred' until the receiver
-- passes that row on (up for 'Fund', down for 'Given'), then 'Transferred'. fdate: a fund given on, the date of the
-- fund as the giver sent it (sdate, the transfer date, where none was sent).
CREATE TABLE sess_fund (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), amount BIGINT,
    balance BIGINT, period VARCHAR(20), sdate DATE, kind VARCHAR(10), status VARCHAR(20) DEFAULT 'Not transferred', fdate DATE);
-- Messages sent down: from_pb the sender ('HEAD', a region's or a unit's passbook number), sender_type as the readers
-- show it ('superadmin', 'region', 'unit'), to_pb the receiver; a message to all is one row per receiver.
CREATE TABLE message (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), sender_type VARCHAR(20), to_pb VARCHAR(20),
    message VARCHAR(1000), mdate DATE);
-- Membership fee an SHG pays its unit, once a year.
CREATE TABLE membership_fee (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), amount DECIMAL(12,2),
    pdate DATE, year INT);

-- A region's projects (passbook_no the region's), dated when added; status 'Not closed' or 'Closed'.
CREATE TABLE project (pjt_id INT AUTO_INCREMENT PRIMARY KEY, passbook_no VARCHAR(20), pjt_name VARCHAR(100),
    funding_agency VARCHAR(100), estimate DECIMAL(12,2), area DECIMAL(12,2), purpose VARCHAR(200), duration INT,
    c_date DATE, status VARCHAR(20) DEFAULT 'Not closed');
-- A project's income and expense entries (kind 'Income' or 'Expense').
CREATE TABLE project_entry (id INT AUTO_INCREMENT PRIMARY KEY, pjt_id INT, kind VARCHAR(10), type VARCHAR(100),
    amount DECIMAL(12,2), c_date DATE);

-- People's Bank: amounts a People's Bank (from_pb, its passbook 'PB'||pb_id) puts in a unit (to_pb), and the yearly
-- interest the unit pays it back (from_pb the unit, to_pb the People's Bank).
CREATE TABLE pb_amount (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), amount BIGINT, pdate DATE);
CREATE TABLE pb_interest (id INT AUTO_INCREMENT PRIMARY KEY, from_pb VARCHAR(20), to_pb VARCHAR(20), amount BIGINT, pdate DATE);
-- A unit's yearly balance paid into a bank (interest: the rate agreed), and the interest the bank pays the unit.
CREATE TABLE bank_balance (id INT AUTO_INCREMENT PRIMARY KEY, unit_pb VARCHAR(20), bank VARCHAR(100), amount DECIMAL(12,2),
    interest VARCHAR(20), pdate DATE);
CREATE TABLE bank_interest (id INT AUTO_INCREMENT PRIMARY KEY, unit_pb VARCHAR(20), bank VARCHAR(100), amount DECIMAL(12,2), pdate DATE);

-- A member's request to join an SHG (Search_Microfinance), until the SHG's president accepts it (Admin_Request).
CREATE TABLE member_request (id INT AUTO_INCREMENT PRIMARY KEY, presidentid INT, memberid INT);

-- An SHG's collections from its members (presidentid the SHG): kind 'Sambhadyam' (savings), 'Festival' (festival fund)
-- or 'Monthly' (the monthly / misc collection); status 'yes' when the member is the SHG's president.
CREATE TABLE collection (id INT AUTO_INCREMENT PRIMARY KEY, presidentid INT, memberid INT, kind VARCHAR(20), amount BIGINT,
    status VARCHAR(5), cdate DATE);
-- An SHG's attendance: one row per member per meeting date, present 'yes' or 'no'.
CREATE TABLE attendance (id INT AUTO_INCREMENT PRIMARY KEY, presidentid INT, memberid INT, adate DATE, present VARCHAR(5));
